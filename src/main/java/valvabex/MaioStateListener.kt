package valvabex

/**
 * Open and close notifications, carrying no network name or result.
 */
interface MaioStateListener {
    fun onOpened()
    fun onClosed()
}
