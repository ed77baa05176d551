// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class NativeAdWrapper {
    public final mediation.NativeAdData ad;

    public NativeAdWrapper(mediation.NativeAdData ad) {
        this.ad = ad;
    }
}
