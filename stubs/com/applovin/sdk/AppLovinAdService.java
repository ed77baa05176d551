// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAdService): every zone answers NO_FILL on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    public void loadNextAdForZoneId(String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL));
    }
}
