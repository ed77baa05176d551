package valvabex

/** Outcomes of the ads shown for the screen (ScreenRender receives them). */
interface AdsEventCallbacks {
    /** A rewarded ad paid amount jewels. */
    fun onRewarded(amount: Int)

    /** A rewarded ad was closed; amount is what it paid. */
    fun onRewardAdsClosed(amount: Int)

    fun onAdsError(message: String)

    /** The ad server asks for a restart of the app. */
    fun onServerErrorRestart()

    /** The interstitial shown after a clear has closed. */
    fun onInterstitialAdsFinished()

    /** Restarts the interval counted between two interstitials. */
    fun resetInterstitialTime()
}
