// Stand-in for the Google Mobile Ads SDK: i5.RewardedAd is the obfuscated RewardedAd. A load never fills.
package i5;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;
import com.google.android.gms.ads.ResponseInfo;

public abstract class RewardedAd {
    /**
     * Never requests an ad and only reports a failed load, unlike the SDK, which can fill.
     */
    public static void load(Context context, String adUnitId, u4.AdRequest request, final RewardedAdLoadCallback loadCallback) {
        NoFill.post(loadCallback::onAdFailedToLoad);
    }

    public abstract String getAdUnitId();

    public abstract ResponseInfo getResponseInfo();

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setOnPaidEventListener(u4.k_2 listener);

    public abstract void setImmersiveMode(boolean immersive);

    public abstract void show(Activity activity, u4.l_2 onUserEarnedRewardListener);
}
