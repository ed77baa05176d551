// Stands in for an ad SDK internal completion hook (nothing is waiting on it here).
package helpers;

public final class CallbackHooks {
    private CallbackHooks() {
    }

    public static void onComplete() {
        android.util.Log.d("Ads", "callback complete");
    }
}
