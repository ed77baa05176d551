// Stand-in for the Google Mobile Ads SDK: b5.InterstitialAdLoadCallback is the obfuscated InterstitialAdLoadCallback.
package b5;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
