package valvabex

/**
 * What the networks report to the AdsController. A network's session tracker (MaioStateListener)
 * mutes the ad audio while an ad shows; its event callbacks (MaioEventListener) carry a failed
 * interstitial load (onFailed), a failed or unprepared interstitial show (onFinish) and a failed
 * reward (onStart with the message), each of which runs the controller's fallback to the next
 * network.
 */
interface AdnListener : MaioStateListener, MaioEventListener {
    fun mute()

    fun unmute()

    fun onInterstitialLoadFailed()

    fun onInterstitialPlayFailed()

    fun onRewardEarned(CID: String)

    override fun onOpened() = mute()

    override fun onClosed() = unmute()

    override fun onStart(adNetworkName: String) = onRewardEarned(adNetworkName)

    override fun onFinish() = onInterstitialPlayFailed()

    override fun onFailed() = onInterstitialLoadFailed()
}
