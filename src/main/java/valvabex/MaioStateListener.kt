package valvabex

/**
 * Open and close notifications, carrying no network name or result.
 */
interface MaioStateListener {
    fun onOpened()
    fun onClosed()

    /** An ad was shown (the networks' name for [onOpened]). */
    fun onShowCompleted() = onOpened()

    /** The ad session ended (the networks' name for [onClosed]). */
    fun onSessionEnded() = onClosed()
}
