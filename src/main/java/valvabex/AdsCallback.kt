package valvabex

/**
 * Receives ad outcomes; only load and failure report the network name.
 */
interface AdsCallback {

    fun onLoaded(adNetworkName: String)

    fun onClosed()

    fun onCompleted()

    fun onFailed(adNetworkName: String)

    fun onRewardCount(count: Int)

    fun onTimeUp(second :Int)
}
