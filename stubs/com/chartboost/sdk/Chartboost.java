// Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost): start and consent are accepted; every cache request
// answers NO_AD_FOUND to the delegate on the main looper, so nothing is ever cached.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.GDPR;

public class Chartboost {
    private static volatile ChartboostDelegate delegate;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void startWithAppId(Context context, String appId, String appSignature) {
        final ChartboostDelegate d = delegate;
        // Reports initialization at once, contacting nothing, and only to a delegate set before
        // this call.
        if (d != null) MAIN.post(d::didInitialize);
    }

    public static void addDataUseConsent(Context context, GDPR consent) {}

    public static void setAutoCacheAds(boolean autoCache) {}

    public static String getSDKVersion() {
        return "8.2.1";
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static boolean hasInterstitial(String location) {
        // Always false, since caching always fails here.
        return false;
    }

    public static void cacheInterstitial(final String location) {
        final ChartboostDelegate d = delegate;
        if (d != null) MAIN.post(() -> d.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static void showInterstitial(final String location) {
        final ChartboostDelegate d = delegate;
        // Reports a failed load instead of showing anything.
        if (d != null) MAIN.post(() -> d.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }

    public static void cacheRewardedVideo(final String location) {
        final ChartboostDelegate d = delegate;
        if (d != null) MAIN.post(() -> d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static void showRewardedVideo(final String location) {
        final ChartboostDelegate d = delegate;
        if (d != null) MAIN.post(() -> d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
    }
}
