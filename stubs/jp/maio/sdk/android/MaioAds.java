// Stand-in for the maio SDK (jp.maio.sdk.android.MaioAds): init reports ready on the main looper; no zone ever can
// show (its stock stays out), and a show answers AD_STOCK_OUT.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MaioAds {
    private static volatile MaioAdsListenerInterface listener;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setAdTestMode(boolean testMode) {}

    public static String getSdkVersion() {
        return "1.1.16";
    }

    public static void init(Activity activity, String mediaId, MaioAdsListenerInterface l) {
        listener = l;
        MAIN.post(() -> {
            MaioAdsListenerInterface current = listener;
            if (current != null) current.onInitialized();
        });
    }

    public static void setMaioAdsListener(MaioAdsListenerInterface l) {
        listener = l;
    }

    public static boolean canShow(String zoneId) {
        return false;
    }

    public static void show(final String zoneId) {
        MAIN.post(() -> {
            MaioAdsListenerInterface current = listener;
            if (current != null) current.onFailed(FailNotificationReason.AD_STOCK_OUT, zoneId);
        });
    }
}
