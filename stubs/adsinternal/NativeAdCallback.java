// Stand-in for the Google Mobile Ads SDK's callback a mediation adapter gets back once its native ad has
// loaded.
package adsinternal;

public class NativeAdCallback {
    public final com.google.android.gms.internal.ads.n9_2 listener;

    public NativeAdCallback(com.google.android.gms.internal.ads.n9_2 listener) {
        this.listener = listener;
    }
}
