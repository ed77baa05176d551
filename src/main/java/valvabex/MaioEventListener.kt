package valvabex

/**
 * Playback lifecycle hooks; only onStart names the ad network involved.
 */
interface MaioEventListener {
    fun onStart(adNetworkName: String)
    fun onFinish()
    fun onFailed()
}
