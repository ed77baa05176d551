// Stand-in for the Google Mobile Ads SDK's callback a mediation adapter gets back once its banner has loaded.
package adsinternal;

public class BannerAdCallback {
    public final com.google.android.gms.internal.ads.n9_2 listener;

    public BannerAdCallback(com.google.android.gms.internal.ads.n9_2 listener) {
        this.listener = listener;
    }
}
