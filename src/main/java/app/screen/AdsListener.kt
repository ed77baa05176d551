package app.screen

/**
 * The ad requests of the dialogs. ScreenRender answers them: each request locks the screen and
 * runs the matching ScreenTask once the consent status is known.
 */
interface AdsListener {
    /** Shows an interstitial (ScreenTask kind 1). */
    fun showAdsInterstitial()

    /** Prepares and shows a rewarded ad that pays jewels (ScreenTask kind 2). */
    fun onPreRewardAds()

    /** Prepares and shows a rewarded ad that refills a life (ScreenTask kind 0). */
    fun onPrepareAds()

    fun showRewardedAdsForJewel() = onPreRewardAds()

    fun showRewardedAdsForLife() = onPrepareAds()
}
