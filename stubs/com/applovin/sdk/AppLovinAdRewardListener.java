// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAdRewardListener).
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, java.util.Map<String, String> response);
    void userOverQuota(AppLovinAd ad, java.util.Map<String, String> response);
    void userRewardRejected(AppLovinAd ad, java.util.Map<String, String> response);
    void validationRequestFailed(AppLovinAd ad, int errorCode);
    void userDeclinedToViewAd(AppLovinAd ad);
}
