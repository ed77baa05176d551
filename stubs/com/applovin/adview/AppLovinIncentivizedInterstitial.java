// Stand-in for the AppLovin SDK (com.applovin.adview.AppLovinIncentivizedInterstitial): preload answers NO_FILL on the
// main looper, so nothing is ever ready to show.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public String getZoneId() {
        return zoneId;
    }

    public void preload(final AppLovinAdLoadListener listener) {
        // Always NO_FILL, so isAdReadyToDisplay stays false; the real preload fetches an ad.
        new Handler(Looper.getMainLooper()).post(() -> listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL));
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        // Shows nothing and calls only adHidden, with a null ad.
        if (displayListener != null) displayListener.adHidden(null);
    }
}
