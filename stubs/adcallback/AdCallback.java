// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adcallback;

public interface AdCallback {
    void reportAdError(com.google.android.gms.ads.a_2 adError);

    void reportAdError(String message);
}
