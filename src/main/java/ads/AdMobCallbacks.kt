package ads

/** AbstractAdMob's name for the full-screen callback of a pre-loaded interstitial. */
typealias PreLoadedInterstitialCallback = InterstitialPreLoadCallback

/** AbstractAdMob's name for the full-screen callback of a rewarded ad. */
typealias RewardCallback = RewardFullScreenCallback
