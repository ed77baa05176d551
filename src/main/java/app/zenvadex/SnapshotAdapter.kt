/*
 * Connects the cloud sync handler to Play Games saved-game snapshots, through a SnapshotsClient
 * built for the signed-in account. Saves and syncs both go through openSnapshot, which first looks
 * in SnapshotCoordinator for a latch on the same file name. If one is there, openSnapshot hands
 * the wait to a LatchWaiter thread. resolveSnapshot turns an open result into a single snapshot,
 * and forceDiscard counts down every latch and clears the coordinator's tracked files. Log lines
 * go to ErrorReporter's handler when one is set.
 */
package app.zenvadex

import android.app.Activity
import app.error2.ErrorReporter
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.tasks.Task
import gamesapi.GamesApi
import gamesimpl.SnapshotsClientImpl
import logging.LogLevel
import taskutil.TaskRunners
import taskutil.TaskSource
import worker.SyncWorker

class SnapshotAdapter(
    activity: Activity,
    mHandler: GameServicesManager,
    googleSignInAccount: GoogleSignInAccount
) : CloudSyncHandler(mHandler) {
    /**
     * Built once per adapter from options derived from the signed-in account.
     */
    @JvmField val snapshotsClient: SnapshotsClient = SnapshotsClientImpl(activity, GamesApi.buildOptions(googleSignInAccount))

    class SnapshotException(message: String) : Exception(message)

    // On a conflict the more recently modified snapshot wins.
    @Throws(SnapshotException::class)
    fun resolveSnapshot(result: SnapshotsClient.DataOrConflict<Snapshot>): Snapshot {
        if (result.isConflict) {
            // A conflict result with no conflict data throws instead of falling back to
            // result.data.
            val conflict = result.conflict ?: throw SnapshotException("!result.isConflict but result.getConflict() is null")
            logInfo("processOpenDataOrConflict() Open resulted in a conflict! conflict:$conflict")

            val snapshot = conflict.snapshot
            val conflictSnapshot = conflict.conflictingSnapshot
            val filename = snapshot.metadata.uniqueName
            val conflictFilename = conflictSnapshot.metadata.uniqueName
            logInfo("processOpenDataOrConflict()\n" +
                    "               filename:$filename\n" +
                    "   conflicting filename:$conflictFilename")

            val timestamp = snapshot.metadata.lastModifiedTimestamp
            val summaryTimestamp = conflictSnapshot.metadata.lastModifiedTimestamp
            logInfo("processOpenDataOrConflict() \n" +
                    "   timestamp:$timestamp\n" +
                    "   timestamp:$summaryTimestamp")

            // The check is a strict greater-than: with equal timestamps, say both 1000, the
            // conflicting snapshot is returned.
            return if (timestamp > summaryTimestamp) snapshot else conflictSnapshot
        }

        // Without a conflict the data is returned, and missing data also throws.
        return result.data ?: throw SnapshotException("!result.isConflict but result.data is null")
    }

    // Waits for a pending operation on the same file before opening it.
    fun openSnapshot(fileName: String): Task<SnapshotsClient.DataOrConflict<Snapshot>> {
        val coordinator = SnapshotCoordinator.instance
        val completionSource = TaskSource<SnapshotsClient.DataOrConflict<Snapshot>>()
        // The coordinator's lock covers only this lookup, so the latch found may already be
        // counted down or removed by the time it is used.
        val existingLatch = synchronized(coordinator) {
            coordinator.latches[fileName]
        }

        if (existingLatch != null) {
            // The new thread gets the coordinator, the latch and the completion source, so the
            // calling thread does not wait here.
            Thread(LatchWaiter(coordinator, existingLatch, completionSource)).start()
        } else {
            completionSource.task.t(null)
        }

        val task = completionSource.task
        task.e(TaskRunners.MAIN_THREAD, SaveCallbacks(this, 0))
        return task.j(SnapshotTask(this, fileName))
    }

    public override fun saveToStorage(zenvaDexFileName: String, data: String) {
        // Returns at once; data reaches the chain only through SaveContinuation.
        openSnapshot(zenvaDexFileName)
            .d(SaveCallbacks(this, 1))
            .f(SaveContinuation(this, data))
    }

    public override fun performSync(zenvaDexFileName: String, manSync: Boolean) {
        // The worker thread starts before the open is requested and is passed to both
        // SyncWatcherCallback objects, tagged 0 and 1.
        val thread = Thread(SyncWorker(this, manSync))
        thread.start()

        openSnapshot(zenvaDexFileName)
            .f(SyncWatcherCallback(thread, this, manSync, 0))
            .d(SyncWatcherCallback(thread, this, manSync, 1))
    }

    // Releases every waiting latch and forgets all tracked files.
    fun forceDiscard(fileName: String) {
        // fileName appears only in this log line; every tracked file is discarded, whatever its
        // name.
        logInfo("&&&&&&&&&&&&&&&&&&& FORCE DISCARD &&&&&&&&&&&&&&&&&&& $fileName")
        val coordinator = SnapshotCoordinator.instance
        // Loops over a copy of the map, so entries can be removed from latches during the loop;
        // counting each latch down lets any thread waiting on it continue.
        for ((key, latch) in coordinator.latches.toMap()) {
            latch.countDown()
            coordinator.latches.remove(key)
        }
        coordinator.closingFiles.clear()
    }

    /** The cloud file was read ([content] null when it could not be): decide how to sync. */
    fun onCloudDataLoaded(content: String?, interactive: Boolean) {
        loadFromCloud(content, interactive)
    }

    /**
     * Runs after every outcome of a sync's cloud read: the load-screen lock and the downloading latch
     * are released, so the sync dialog takes touches and an upload runs behind the screens.
     */
    fun finishSync() {
        // manager.syncing is read only for the log.
        logInfo("finishSync() syncing: ${manager.syncing} -> unlock")
        unlockScreen()
    }

    fun logInfo(message: String) {
        val logPriority = LogLevel.INFO
        val tag = "SnapshotAdapter"
        // With no handler set, the message is dropped.
        ErrorReporter.handler?.onLog(logPriority, tag, message)
    }

    fun logWarning(message: String) {
        val logPriority = LogLevel.WARN
        val tag = "SnapshotAdapter"
        ErrorReporter.handler?.onLog(logPriority, tag, message)
    }
}
