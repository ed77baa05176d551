package valvabex

/**
 * Receives ad outcomes; only load and failure report the network name.
 */
interface AdsCallback : AdsEventCallbacks {

    fun onLoaded(adNetworkName: String) {}

    fun onClosed() = onInterstitialAdsFinished()

    fun onCompleted() {}

    fun onFailed(adNetworkName: String) = onAdsError(adNetworkName)

    fun onRewardCount(count: Int) = onRewarded(count)

    fun onTimeUp(second :Int) = resetInterstitialTime()

    /** A rewarded ad failed; the screen shows the message. */
    fun showRewardError(message: String) = onFailed(message)

    /** The user skipped the rewarded video; the screen shows the message. */
    fun onRewardSkipped(message: String) = onFailed(message)

    /** A rewarded ad paid jewels; the screen shows the reward. */
    fun onJewelRewarded(count: Int) = onRewardCount(count)

    /** A rewarded ad gave a life (already counted); the screen closes its overlay. */
    fun onLifeRewarded(count: Int) = onRewardAdsClosed(count)

    /** The controller runs the interstitial fallback; the screen waits on its latch. */
    fun onInterstitialLoadFailed() {}

    fun onInterstitialPlayFailed() {}
}
