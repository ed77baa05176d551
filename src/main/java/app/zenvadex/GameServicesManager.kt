package app.zenvadex

import android.app.Activity
import android.util.SparseArray
import android.content.Context
import app.collections.AppUtil
import app.error2.ErrorReporter
import app.screen.DeferredTask
import app.screen.ElapsedTime
import app.screen.TaskRunnable
import logging.LogLevel
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

/**
 * Controls GPGS.
 */
public class GameServicesManager(
    @JvmField val parentActivity: Activity,
    val errorCallback: ErrorCallback,
    @JvmField val signInListener: SignInListener,
    @JvmField val saveKey: String,
    @JvmField val storage: SaveStorage?
) {
    /** The activity under the name the Java callers and the dialogs use. */
    @JvmField val activity: Activity = parentActivity
    /**
     * Initializers and init run in declaration order; signInOptions is a getter, so it is usable
     * this early.
     */
    @JvmField val signInClient = m5.a_2(parentActivity, signInOptions)
    @JvmField val pendingActions = PendingActions()
    var gamesClient: f6.e_2? = null
    var leaderboardsClient: f6.d_2? = null
    @JvmField var autoSignIn = false
    @JvmField var autoSync = false

    var syncHandler: CloudSyncHandler? = null

    var leaderboardProviders = SparseArray<Callable<Int>>()

    @JvmField public val deviceId: String
    @JvmField public var lastSyncTime: Long

    @JvmField var signInRetries = 0

    var syncing = false

    /**
     * Counted down by [signalSaveCloud] when a cloud save has finished.
     */
    @JvmField var saveCloudLatch: CountDownLatch? = null
    @JvmField var saveCloudResult = false

    /**
     * Acquires or releases the cloud load screen lock; the downloading latch follows the result.
     *
     * @return True if the lock is held.
     */
    @Synchronized
    fun lockCloudScreen(lockScreen: Boolean): Boolean {
        // No storage means no lock; the downloading latch is then cleared.
        val lock = storage != null && storage.cloudClient.lockLoadScreen(lockScreen)
        logInfo("cloudLoadScreenLock() _downloadingLatch.setProcessing $lock")
        downloadingLatch.setProcessing2(lock)
        return lock
    }

    @JvmField val downloadingLatch = ProcessLatch("_downloadingLatch")
    @JvmField val uploadingLatch = ProcessLatch("_uploadingLatch")

    // restore the stored settings
    init {
        deviceId = GpgsPrefs.factory.getInstance(parentActivity).deviceUuid
        setAutoSignIn(GpgsPrefs.factory.getInstance(parentActivity).getBoolean("AUTO_SIGN_IN", false))
        setAutoSync(GpgsPrefs.factory.getInstance(parentActivity).getBoolean("AUTO_SYNC", false))
        lastSyncTime = GpgsPrefs.factory.getInstance(parentActivity).getLong("SYNCED_TIME_STAMP", 0L)
    }

    /**
     * Reports the exception to the [ErrorCallback] and the error handler if [invokeCallback] is true.
     *
     * @param msg Introduce what happened
     * @param invokeCallback Set true if user should be acknowledged about it.
     */
    fun handleException2(e: Exception?, msg: String, invokeCallback: Boolean) {
        var actualMsg: String = msg
        var status = 0

        // Only ApiException carries a status; for other exceptions status stays 0 and the message
        // is unchanged.
        if (e is ApiException) {
            val apiEx = e
            status = apiEx.a.b
            actualMsg = msg + " " + f6.b_2.a(status)
        }

        val text = "handleException() invokeCallback: $invokeCallback \n" +
                "status: $status \n" + "details: $actualMsg \n" +
                "stackTrace: " + AppUtil.stackTraceToString(e)
        // When invokeCallback is false nothing is reported; text only becomes the reported
        // exception when e is null.
        if (invokeCallback) {
            errorCallback.onError(actualMsg, status, e)
            ErrorReporter.handler?.onError(e ?: Exception(text))
        }
    }

    /**
     * We have to check
     * 1. whether client is connected.
     * 2. leaderboard(client) is set.
     * 3. snapshot is set.
     * 4. Account is null or not.
     *
     * @return True if client is connected.
     */
    fun isSignedIn(): Boolean {
        // Signed in needs the games client, a leaderboards client if any board is registered, a
        // sync handler if storage exists, and a stored account.
        if (gamesClient != null
            && (leaderboardProviders.size() == 0 || leaderboardsClient != null)
            && (storage == null || syncHandler != null)) {
            val signInStorage = n5.j_2.a(parentActivity)
            // Reads the account under the storage object's lock.
            val account: GoogleSignInAccount? = synchronized(signInStorage) { signInStorage.b }
            if (account != null) {
                return true
            }
        }
        return false
    }


    /**
     * Start worker thread by calling start()
     */
    fun startWorker() {
        val worker = TaskRunnable(this)
        Thread(worker).start()
    }

    /**
     * Logs at info level.
     */
    fun logInfo(food: String) {
        val logPriority = LogLevel.INFO
        ErrorReporter.handler?.onLog(logPriority, "GameServices", food)
    }

    fun logWarning(food: String) {
        val logPriority = LogLevel.WARN
        ErrorReporter.handler?.onLog(logPriority, "GameServices", food)
    }

    /**
     * Sets gamesClient, snapshot, leaderboardsClient
     *
     * @param signInA The signed-in account.
     * @param forceSync Synchronize even if the last synchronization is recent.
     */
    fun onConnected2(signInA: GoogleSignInAccount, forceSync: Boolean) {
        logInfo("onConnected() connected to Google APIs")
        signInRetries = 0
        signInListener.onSignedIn()

        // sync snapshot.
        if (storage != null) {
            // Set before syncWithCloud2, which returns early while syncHandler is null.
            syncHandler = SnapshotAdapter(parentActivity, this, signInA)
            // For example, lastSyncTime T blocks the automatic sync until T + 200 hours unless
            // forceSync is true.
            val syncInterval = lastSyncTime + SYNC_INTERVAL_MS
            // Bit 1 of the pending actions requests a sync; signinSilently sets it when autoSync
            // is on.
            if (autoSync && pendingActions.hasAction(1)
                && (forceSync || System.currentTimeMillis() > syncInterval))
            {
                logInfo("onConnected() -> syncWithCloud. thread: " + Thread.currentThread().toString())
                syncWithCloud2(false)
            }
        }
        val client = u6.f_2(parentActivity, f6.a_2.a(signInA))
        gamesClient = client
        val builder = r5.l_2.a_2<Any, Any>()
        builder.a = e.r_2(u6.g_2.a)
        client.c(0, builder.a()).c(GamesCallback(this, 1))
        if (leaderboardProviders.size() != 0) {
            leaderboardsClient = u6.c_2(parentActivity, f6.a_2.a(signInA))
        }

        // Bit 2 is set by showLeaderboards2 when it had to sign in first.
        if (pendingActions.hasAction(2)) {
            showLeaderboards2()
        }
    }

    fun onDisconnected2()
    {
        logInfo("onDisconnected()")
        // Clearing syncHandler makes later syncWithCloud2 and saveToCloud2 calls fail early.
        syncHandler = null
        gamesClient = null
        leaderboardsClient = null
        signInListener.onSignedOut()
    }

    /**
     * To notify another thread that task was done.
     */
    @Synchronized
    fun signalSaveCloud(result: Boolean)
    {
        // Stored before countDown so the thread waiting on saveCloudCDL reads this result.
        this.saveCloudResult = result
        val latch = saveCloudLatch
        if (latch != null) {
            latch.countDown()
        } else {
            logWarning("_saveCloudCDL is null. Did saveToCloud() was NOT proceeded?")
        }
    }

    /**
     * Saves the data stored under [saveKey] to the cloud on a background thread.
     *
     * @return False if no save was started.
     */
    @Synchronized
    fun saveToCloud2(saveKey: String): Boolean {
        val handler = syncHandler
        if (handler == null) {
            logWarning("Was saveToCloud() invoked after onDisconnected ?")
            // Signals false so a thread waiting on saveCloudCDL is released.
            signalSaveCloud(false)
            return false
        }
        // Uploads and downloads exclude each other through the two latches.
        return if (downloadingLatch.isProcessing2() || uploadingLatch.isProcessing2()) {
            logWarning("saveToCloud() another task is processing.")
            false
        } else {
            logInfo("saveToCloud() _uploadingLatch.setProcessing true")
            // Set before the thread starts; the method is synchronized, so a second call cannot
            // pass the check above.
            uploadingLatch.setProcessing2(true)

            // save cloud at background.
            Thread(DeferredTask(handler, this@GameServicesManager, saveKey)).start()
            true
        }
    }

    /**
     * Stores the auto sign-in setting; turning it off also turns off auto sync.
     */
    fun setAutoSignIn(autoSignInA: Boolean) {
        autoSignIn = autoSignInA
        GpgsPrefs.factory.getInstance(parentActivity).saveBoolean("AUTO_SIGN_IN", autoSignIn)
        // autoSync implies autoSignIn: turning sign-in off turns sync off, turning sync on turns
        // sign-in on, and the mutual calls stop after one step.
        if(!autoSignIn) {
            setAutoSync(false)
        }
        if(autoSignIn) {
            signInRetries = 0
        }
    }

    fun setAutoSync(autoSyncA: Boolean) {
        autoSync = autoSyncA
        GpgsPrefs.factory.getInstance(parentActivity).saveBoolean("AUTO_SYNC", autoSync)
        if(autoSync) {
            setAutoSignIn(true)
        }
    }

    /**
     * Registers callback.
     *
     * @param id String resource id of the leaderboard.
     * @param provider Supplies the score.
     */
    fun registerLeaderboard(id: Int, provider: Callable<Int>) {
        // A second registration with the same id replaces the earlier provider.
        leaderboardProviders.put(id, provider)
    }

    /**
     * Submits the registered leaderboard scores, then requests the leaderboards.
     */
    fun showLeaderboards2() {
        logInfo("showLeaderboards()")
        val providers = leaderboardProviders
        val leaderboardsClient = leaderboardsClient
        if (providers.size() == 0) {
            handleException2(null, "There was an issue with leaderboards. The leaderboards is NOT set.", true)
            return
        }
        // Not signed in: sign in with pending action 2, so onConnected2 calls this again.
        if (!isSignedIn()) {
            signinSilently(2)
            return
        }
        if (leaderboardsClient == null) {
            handleException2(null, "There was an issue with leaderboards. leaderboards client is null.", true)
            return
        }

        val start = System.nanoTime()
        // A failing provider or submission ends the loop, but the leaderboards are still requested
        // below.
        try {
            val size = providers.size()
            for (i in 0 until size) {
                val id = providers.keyAt(i)
                val score = providers.valueAt(i).call()
                val composite = u6.d_2(
                    parentActivity.getString(id),
                    score.toLong()
                )
                (leaderboardsClient as u6.c_2).e(composite)
            }
        } catch (e: Exception) {
            ErrorReporter.handler?.onError(e)
        }
        logInfo("update Leaderboards takes ${ElapsedTime.elapsedSince(start, 1_000_000L)}ms")
        val builder = r5.l_2.a_2<Any, Any>()
        builder.a = q8.d_2(u6.b_2.a)
        val task = (leaderboardsClient as u6.c_2).c(0, builder.a()) as com.google.android.gms.tasks.e_2<Any?>
        val executor = f7.f_2.a
        task.g(executor, GamesCallback(this, 2))
        task.e(executor, GamesCallback(this, 3))
    }

    fun signinSilently(action: Int) {
        // After two retries the auto flags are cleared in memory only; the stored prefs keep their
        // values.
        if(signInRetries >= 2) {
            autoSignIn = false
            autoSync = false
        }
        var actionMask = 0
        if(autoSync) {
            actionMask = actionMask or 1
        }
        pendingActions.pending = action
        // Result is action with bit 1 added when autoSync is on; for example, action 2 becomes 3.
        pendingActions.pending = (action and actionMask.inv()) or actionMask
        logInfo("signInSilently() OnSignedInAction: $action addAction: $actionMask")
        signInClient.g().b(parentActivity, GamesCallback(this, 0))
    }

    fun signOut2() {
        logInfo("signOut()")
        signInClient.g().b(parentActivity, GamesCallback(this, 4))
    }

    /**
     * Starts synchronizing local data with the cloud.
     *
     * @param invokeCallback If true, errors are passed to the [ErrorCallback].
     */
    @Synchronized
    public fun syncWithCloud2(invokeCallback: Boolean) {
        logInfo("syncWithCloud() START invokeCallback: $invokeCallback")
        // Cleared at each start; loadFromCloud sets it again once it picks a sync action.
        syncing = false
        val handler = syncHandler
        if(handler == null) {
            handleException2(null, "Was syncWithCloud() invoked After onDisconnected ?", invokeCallback)
            return
        }

        if (downloadingLatch.isProcessing2() || uploadingLatch.isProcessing2()) {
            handleException2(null, "syncWithCloud() another task is processing.", invokeCallback)
            return
        }

        // Acquiring the lock also sets the downloading latch, which loadFromCloud clears on the
        // upload path.
        if (!lockCloudScreen(true)) {
            handleException2(null, "syncWithCloud() Failed to acquire lock.", invokeCallback)
            return
        }

        logInfo("syncWithCloud() process continues. invoke AbstractGPGSAdapter.syncWithCloud()")
        handler.performSync(saveKey, invokeCallback)
    }



    /**
     * Games sign-in options built from the default options.
     */
    private val signInOptions: GoogleSignInOptions
        get() {
            // Missing default options fail here with NullPointerException.
            val defaults = GoogleSignInOptions.l ?: throw NullPointerException("null reference")
            // A set, so adding a scope that is already present has no effect.
            val s: MutableSet<Scope> = HashSet(defaults.b)
            val serverAuthCodeRequested = defaults.e
            val forceCodeForRefreshToken = defaults.f
            val idTokenRequested = defaults.d
            val serverClientId = defaults.g
            val account = defaults.c
            val hostedDomain = defaults.h
            val extensions = GoogleSignInOptions.W0(defaults.i)
            val logSessionId = defaults.j
            val scopeArray = arrayOf<Scope>()
            s.add(c6.a_2.a)
            s.addAll(mutableListOf(*scopeArray))
            if (s.contains(GoogleSignInOptions.p) && s.contains(GoogleSignInOptions.o)) {
                s.remove(GoogleSignInOptions.o)
            }
            if (idTokenRequested && (account == null || !s.isEmpty())) {
                s.add(GoogleSignInOptions.n)
            }
            return GoogleSignInOptions(3, ArrayList(s), account, idTokenRequested, serverAuthCodeRequested,
                forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId)
        }

    /** The form the Java callbacks use. */
    fun handleException(e: Exception?, msg: String, invokeCallback: Boolean) = handleException2(e, msg, invokeCallback)

    fun signInSilently(action: Int) = signinSilently(action)

    fun signOut() = signOut2()

    /** "Rankings": submits the scores and shows the leaderboards, signing in first if needed. */
    fun showAchievements() = showLeaderboards2()

    fun showGameServices() = showLeaderboards2()

    fun syncNow(invokeCallback: Boolean) = syncWithCloud2(invokeCallback)

    /** True once signed in: the sign-in screen shows its signed-in or not-signed-in state from this. */
    fun signInState(): Boolean = isSignedIn()

    /** The settings under the names the sign-in dialog uses: its first switch is auto sign-in, the second sync on sign-in. */
    val autoSyncEnabled: Boolean get() = autoSignIn

    fun setAutoSyncEnabled(enabled: Boolean) = setAutoSignIn(enabled)

    val syncOnSignIn: Boolean get() = autoSync

    fun setSyncOnSignIn(enabled: Boolean) = setAutoSync(enabled)

    val signInHelper: m5.a_2 get() = signInClient

    val context: Context get() = parentActivity

    /** Signed in and holding the games client. */
    val isConnected: Boolean get() = gamesClient != null

    /** Whether onPause drops the connection; the clients are kept across pauses. */
    var disconnectOnPause = false

    fun disconnect() {
        logInfo("disconnect()")
        onDisconnected2()
    }

    fun log(message: String) = logInfo(message)

    fun logError(message: String) {
        ErrorReporter.handler?.onLog(LogLevel.ERROR, "GameServices", message)
    }

    /** Set by the cloud-to-local choice once the cloud record was written to the local data. */
    @Volatile var cloudLoaded = false

    /** Writes a cloud record over the local data (the storage's renewal), then ends the sync. */
    inner class CloudLoader(private val storage: SaveStorage) {
        fun load(record: SaveRecord): Boolean {
            try {
                val saved = storage.isDataEqual(record)
                if (saved) {
                    lastSyncTime = System.currentTimeMillis()
                    GpgsPrefs.factory.getInstance(parentActivity).saveLong("SYNCED_TIME_STAMP", lastSyncTime)
                }
                return saved
            } finally {
                cancelSync()
            }
        }
    }

    val cloudLoader: CloudLoader? get() = storage?.let { CloudLoader(it) }

    /** The user chose to keep the local data: upload it over the cloud record. */
    fun localToCloud() {
        logInfo("localToCloud() _downloadingLatch.setProcessing false")
        downloadingLatch.setProcessing2(false)
        startWorker()
    }

    /** Ends a sync without copying anything: clears the flag and releases the load-screen lock. */
    fun cancelSync() {
        logInfo("cancelSync()")
        syncing = false
        lockCloudScreen(false)
    }

    enum class SyncAction {
        LOCAL_TO_CLOUD, USER_SELECT, REQUEST_UPDATE
    }

    public class ProcessLatch(@JvmField val name: String) {

        var thread: Thread? = null
        var processing = false

        fun logMessage(msg: String) {
            ErrorReporter.handler?.onLog(LogLevel.INFO, "GameServices<ProcessLatch>", msg)
        }

        @Synchronized
        fun setProcessing2(processing: Boolean) {
            logMessage("setProcessing() $name processing: ${this.processing} -> $processing")
            // A repeated true keeps the running thread instead of starting another.
            if (this.processing && processing) {
                return  // no change
            }

            if (processing) {
                thread = Thread(TaskRunnable(this))
                thread!!.start()
            } else {
                // false interrupts the thread but keeps the reference; the next true replaces it.
                if (thread != null) {
                    thread!!.interrupt()
                }
            }
            this.processing = processing
        }

        @Synchronized
        fun isProcessing2(): Boolean {
            logMessage("isProcessing() $name processing: $processing")
            return processing
        }
    }

    companion object {

        const val STATE_NONE = 0

        // Minimum time between automatic synchronizations after sign-in; 0 in debug builds.
        @JvmField
        val SYNC_INTERVAL_MS: Long = if ("release" == "debug") 0L else 720000000L
    }
}
