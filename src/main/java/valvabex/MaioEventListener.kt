package valvabex

/**
 * Playback lifecycle hooks; only onStart names the ad network involved.
 */
interface MaioEventListener {
    fun onStart(adNetworkName: String)
    fun onFinish()
    fun onFailed()

    /** A reward failed; the message names the network (the networks' name for [onStart]). */
    fun onMaioAdsError(message: String) = onStart(message)

    /** An interstitial could not be shown (the networks' name for [onFinish]). */
    fun onInterstitialDone() = onFinish()

    /** An interstitial failed to load (the networks' name for [onFailed]). */
    fun onInterstitialError() = onFailed()
}
