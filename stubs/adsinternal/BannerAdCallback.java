// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class BannerAdCallback {
    public final com.google.android.gms.internal.ads.n9_2 listener;

    public BannerAdCallback(com.google.android.gms.internal.ads.n9_2 listener) {
        this.listener = listener;
    }
}
