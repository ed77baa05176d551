// Stand-in for the AppLovin SDK (com.applovin.adview.AppLovinInterstitialAdDialog): listeners are kept; showing needs an ad,
// which never arrives.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {}

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {}

    public void showAndRender(AppLovinAd ad) {
        if (displayListener != null) displayListener.adHidden(ad);
    }
}
