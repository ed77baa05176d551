// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class ListenerHolder {
    public RequestListener listener;

    public interface RequestListener {
        void onRequestSucceeded(com.google.android.gms.internal.ads.rh request);

        void onRequestFailed(com.google.android.gms.internal.ads.rh request, Throwable error);
    }
}
