// Stand-in for the Google Mobile Ads SDK's internal ad-error callback (an error, or a bare message), which
// app.config.TaggedHolder implements.
package adcallback;

public interface AdCallback {
    void reportAdError(com.google.android.gms.ads.a_2 adError);

    void reportAdError(String message);
}
