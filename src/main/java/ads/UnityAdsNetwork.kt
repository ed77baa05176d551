package ads

/** The controller's name for the Unity Ads network [UnityAds]. */
typealias UnityAdsNetwork = UnityAds
