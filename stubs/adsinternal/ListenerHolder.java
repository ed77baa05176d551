// Stand-in for the Google Mobile Ads SDK's holder of the listener a network request reports to.
package adsinternal;

public class ListenerHolder {
    public RequestListener listener;

    public interface RequestListener {
        void onRequestSucceeded(com.google.android.gms.internal.ads.rh request);

        void onRequestFailed(com.google.android.gms.internal.ads.rh request, Throwable error);
    }
}
