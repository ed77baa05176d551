package worker

import app.zenvadex.SnapshotAdapter
import java.util.concurrent.TimeoutException

/**
 * Watches a sync's cloud read: the read's callbacks interrupt this thread when the result arrives
 * in time, and act on it only while this thread is still alive. If nothing arrives within
 * [TIMEOUT_MS] the sync is given up: the error is reported (to the user when [manualSync]) and the
 * load screen is unlocked.
 */
class SyncWorker(private val adapter: SnapshotAdapter, private val manualSync: Boolean) : Runnable {

    override fun run() {
        try {
            Thread.sleep(TIMEOUT_MS)
        } catch (e: InterruptedException) {
            adapter.logInfo("SyncWorker: cloud data arrived in time.")
            return
        }
        adapter.reportError(TimeoutException("syncWithCloud() time out"), "syncWithCloud() time out.", manualSync)
        adapter.unlockScreen()
    }

    companion object {
        /** The same bound as the upload wait and the latch release (180 s). */
        const val TIMEOUT_MS = 180_000L
    }
}
