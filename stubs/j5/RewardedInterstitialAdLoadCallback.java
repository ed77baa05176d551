// Stand-in for the Google Mobile Ads SDK: j5.RewardedInterstitialAdLoadCallback is the obfuscated RewardedInterstitialAdLoadCallback.
package j5;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {
    public void onAdLoaded(RewardedInterstitialAd ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
