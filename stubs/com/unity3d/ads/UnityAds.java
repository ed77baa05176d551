// Stand-in for the Unity Ads SDK (com.unity3d.ads.UnityAds): initialisation completes on the main looper; every placement
// stays NO_FILL, and a show answers NOT_READY.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static volatile boolean initialized;
    private static volatile boolean debugMode;

    private UnityAds() {}

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static String getVersion() {
        return "3.7.5";
    }

    /**
     * Ignores game id and test mode; Unity Ads fails an invalid id with INVALID_ARGUMENT.
     */
    public static void initialize(Context context, String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onInitializationComplete();
        });
    }

    public static PlacementState getPlacementState(String placementId) {
        return PlacementState.NO_FILL;
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        // Answers NOT_READY even before initialization, where Unity Ads reports NOT_INITIALIZED.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
        });
    }
}
