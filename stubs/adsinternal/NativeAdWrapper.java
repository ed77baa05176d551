// Stand-in for the Google Mobile Ads SDK's wrapper that hands a mediated native ad to the remote listener.
package adsinternal;

public class NativeAdWrapper {
    public final mediation.NativeAdData ad;

    public NativeAdWrapper(mediation.NativeAdData ad) {
        this.ad = ad;
    }
}
