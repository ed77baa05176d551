// Stand-in for the Google Mobile Ads SDK: i5.RewardedAdLoadCallback is the obfuscated RewardedAdLoadCallback.
package i5;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
