// Stand-in for the Tapjoy SDK (com.tapjoy.Tapjoy): connect succeeds on the main looper; placements never fill.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Hashtable;

public class Tapjoy {
    private static final TJPrivacyPolicy POLICY = new TJPrivacyPolicy();
    private static volatile boolean connected;

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return POLICY;
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Does nothing; Tapjoy would enable debug logging.
     */
    public static void setDebugEnabled(boolean enabled) {}

    /**
     * Any key connects; Tapjoy rejects invalid keys via onConnectFailure.
     */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            if (listener != null) listener.onConnectSuccess();
        });
        return true;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
