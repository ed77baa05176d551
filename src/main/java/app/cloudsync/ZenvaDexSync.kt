/*
 * Builds and restores the cloud-sync save record for the play data, property snapshot,
 * font-settings flags and review state held by the App singleton. readLocal gathers those values,
 * plus a server-fetched time, into a RemoteConfig, while describeLocal and describeCloudDiff turn
 * the local and cloud sides into text. isDataEqual goes the other way: it writes a downloaded
 * RemoteConfig back into play data, property data and both preference stores. hasBrokenData guards
 * against missing local play data before a cloud load.
 */
package app.cloudsync

import android.content.Context
import com.talderix.MyException
import com.talderix.easysudoku.core.ConsentState
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import level.Level2
import logging.LogLevel
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import app.screen.App
import app.screen.ElapsedTime
import app.screen.FontSettings
import app.screen.ReviewSettings
import app.ui2.ToastUtil as Toaster
import app.zenvadex.CloudClient
import app.zenvadex.SaveRecord
import app.zenvadex.SaveStorage
import app.collections.AppUtil
import app.collections.DeviceInfo
import app.web.HttpGetTask
import app.property.PropertyData

/**
 * SaveStorage subclass that takes the CloudClient and fills in its hooks using the RemoteConfig
 * record type and app-wide singletons.
 */
class ZenvaDexSync(cloud: CloudClient) : SaveStorage(cloud) {
    /**
     * Returns null when the time fetch fails with network enabled, or when a CancellationException
     * or JSONException is caught; otherwise returns a RemoteConfig tagged with the given UUID and
     * this device's name.
     */
    override fun readLocal(enableInet: Boolean, deviceUUID: String): SaveRecord? {
        try {
            var task: HttpGetTask? = null
            // The HTTP task is created before the local reads and only awaited later in
            // fetchUnixTime, so the request can run while settings are being read.
            if (enableInet) {
                task = HttpGetTask("https://www.app-vendor.example/apps/module/unixtime.php")
            }
            val deviceName = DeviceInfo.getDeviceName()
            val application = App.getInstance()

            val numberOfClearedGames = application.playData.numberOfClearedGames()

            val propertyData = application.propertyData
            val preference = propertyData.getSnapshot()
            val list = application.playData.playDataContainerList()

            // 設定項目
            val sp = FontSettings.getInstance(application.application)
            // Each key is read with a default, so a missing preference still yields a value:
            // volume 0, flagB false, the other flags true.
            val volume = sp.getInt(SP_VOLUME, 0)
            val flagA = sp.getBoolean(SP_FLAG_A, true)
            val flagB = sp.getBoolean(SP_FLAG_B, false)
            val flagC = sp.getBoolean(SP_FLAG_C, true)
            val flagD = sp.getBoolean(SP_FLAG_D, true)
            val flagE = sp.getBoolean(SP_FLAG_E, true)
            // When no value is stored, limitB falls back to the tutorial level's number.
            val limitB = sp.getInt(SP_LIMIT_B, Level2.TUTORIAL.levelNo)

            // Review
            val sr = ReviewSettings.getInstance(application.application)
            val revReplyStr = sr.getString("RevA", "notYet")
            // An unknown stored reply is reported and treated as NOT_YET
            val revReply = if (revReplyStr != null) {
                ConsentState.values().firstOrNull { it.value == revReplyStr } ?: run {
                    Logging.reportSolo(MyException("Review getFrom CANT find. $revReplyStr"))
                    ConsentState.NOT_YET
                }
            } else {
                ConsentState.NOT_YET
            }
            val revReplyValue = revReply.value
            // 0L is the default when no revival due date has been stored.
            val revivalDueDate = sr.getLong("RevB", 0L)

            // With network disabled the timestamp is 0L rather than null, so a record is still
            // built; only a failed online fetch returns null and aborts the save.
            val nistTimestamp = if (enableInet) fetchUnixTime(task) else 0L

            if (nistTimestamp != null) {
                return RemoteConfig(
                    nistTimestamp,
                    deviceUUID, deviceName, 4,
                    // PD
                    numberOfClearedGames, preference, list,  // settings
                    volume, flagA, flagB, flagC, flagD, flagE, limitB,  // Review
                    revReplyValue, revivalDueDate
                )
            }
        } catch (cex: CancellationException) {
            // The cancellation is reported and swallowed, so callers see a null record instead of
            // a propagated cancellation.
            Logging.reportSolo(cex)
        } catch (jex: JSONException) {
            Logging.reportSolo(jex)
        }
        return null
    }

    /**
     * Builds four "label value" lines separated by newlines: update time, device name,
     * cleared-game count and jewel count, all from current local state.
     */
    override fun describeLocal(activityContext: Context, timestamp: Long): String {
        val timeUpdatedLabel = activityContext.getString(R.string.app_update_time)
        // The timestamp is multiplied by 1000, so it is taken as seconds; 0, which readLocal
        // stores when offline, shows an empty time instead of the epoch.
        val timeUpdatedVal = if (timestamp != 0L) AppUtil.formatLocalDateTime(timestamp * 1000L) else ""
        val updateDeviceLabel = activityContext.getString(R.string.app_update_device)
        val updateDeviceVal = DeviceInfo.getDeviceName()
        val clearStatusLabel = activityContext.getString(R.string.app_sync_cloud_number_of_cleared_games)
        val application = App.getInstance()

        val clearStatusVal = String.format(Locale.getDefault(), "%d", application.playData.numberOfClearedGames())
        val jewelsLabel = activityContext.getString(R.string.app_sync_cloud_jewel)
        val propertyData = application.propertyData
        // The jewel count is read while holding the propertyData lock, which isDataEqual also
        // holds during restore and save.
        val jewels = synchronized(propertyData) {
            propertyData.jewel
        }
        val jewelsVal = String.format(Locale.getDefault(), "%d", jewels)
        return timeUpdatedLabel + " " + timeUpdatedVal + "\n" + updateDeviceLabel + " " + updateDeviceVal + "\n" + clearStatusLabel + " " + clearStatusVal + "\n" + jewelsLabel + " " + jewelsVal
    }

    /**
     * Awaits the HTTP task started in readLocal and parses its body as a Long, returning null for
     * no task, a null body, a non-numeric body or any exception.
     */
    private fun fetchUnixTime(task: HttpGetTask?): Long? {
        run {
            try {
                if (task == null) {
                    return null
                }
                // The await limit comes from PARSE_TIMEOUT in the companion.
                val strResult = task.await(ZenvaDexSync.PARSE_TIMEOUT.toLong())
                return if (strResult == null) {
                    // A body such as "1700000000" parses to that Long; any surrounding whitespace
                    // or text throws NumberFormatException and yields null.
                    null
                } else strResult.toLong()
            } catch (nfe: NumberFormatException) {
                Logging.log(LogLevel.ERROR, "Storage", AppUtil.stackTraceToString(nfe))
            } catch (cex: CancellationException) {
                // Number-format and cancellation failures are only logged, while any other
                // exception is sent to reportSolo.
                Logging.log(LogLevel.ERROR, "Storage", AppUtil.stackTraceToString(cex))
                // 通知の必要なし、ログ出すだけ
            } catch (ex: Exception) {
                Logging.reportSolo(ex)
            }
            return null
        }
    }

    /**
     * Returns true, after showing a toast and reporting a crash, when local play data is null or
     * empty; a CancellationException while reading also leaves the list null and counts as broken.
     */
    override fun hasBrokenData(): Boolean {
        // null or empty play data means the database is broken
        var list: Collection<*>? = null
        try {
            val application = App.getInstance()
            list = application.playData.playDataContainerList()
        } catch (cex: CancellationException) {
            Logging.reportCrash(cex)
        }
        if (list == null || list.isEmpty()) {
            val application = App.getInstance()
            Toaster.show(
                application.application,
                R.string.app_db_broken
            )
            Logging.reportCrash(MyException("onLoadCloudSavedGame An error was detected in the database. local playing data:$list"))
            return true
        }
        return false
    }

    /**
     * Cloud JSON is parsed with RemoteConfig's JSON constructor, so describeCloudDiff and
     * isDataEqual can cast the records they receive.
     */
    override fun parseRecord(json: JSONObject): SaveRecord = RemoteConfig(json)

    override fun describeCloudDiff(activityContext: Context, altSr: SaveRecord): String {
        // The cast throws ClassCastException if the record came from anything but parseRecord or
        // readLocal.
        val config = altSr as RemoteConfig
        val timeUpdatedLabel = activityContext.getString(R.string.app_update_time)
        val timeUpdatedVal = AppUtil.formatLocalDateTime(config.updateTime * 1000L)
        val updateDeviceLabel = activityContext.getString(R.string.app_update_device)
        val updateDeviceVal = config.name
        val clearStatusLabel = activityContext.getString(R.string.app_sync_cloud_number_of_cleared_games)
        val lockVal = String.format(Locale.getDefault(), "%d", config.limit)
        val jewelsLabel = activityContext.getString(R.string.app_sync_cloud_jewel)
        val jewelsVal = String.format(Locale.getDefault(), "%d", config.thresholdA)
        return timeUpdatedLabel + " " + timeUpdatedVal + "\n" + updateDeviceLabel + " " + updateDeviceVal + "\n" + clearStatusLabel + " " + lockVal + "\n" + jewelsLabel + " " + jewelsVal
    }

    /**
     * Despite the name, this applies the cloud record to local storage and returns whether the
     * play-data renewal succeeded; settings and review state are written only in that case.
     */
    override fun isDataEqual(cloudDataContainer: SaveRecord): Boolean {
        Logging.log(LogLevel.INFO, "Storage", "cloudToLocal START [cloud-local]")
        val timeBegin = System.nanoTime()
        val tester = cloudDataContainer as RemoteConfig
        val application = App.getInstance()

        val awaitable =
            application.playData.renewPlayData(tester.playData)
        // runBlocking blocks the calling thread until renewPlayData finishes.
        val ret = runBlocking {
            awaitable.await()
        }
        if (ret) {
            // settings
            val propertyData = application.propertyData
            synchronized(propertyData) {
                // The record's fields in the order the snapshot was written (RemoteConfig's
                // constructor): enabled, rank, currencies A-F, ad counters A-H.
                propertyData.restore(PropertyData.Snapshot2(tester.enabled, tester.retries,
                    tester.thresholdA, tester.thresholdB, tester.thresholdC,
                    tester.thresholdD, tester.thresholdE, tester.thresholdF,
                    tester.levelA, tester.levelB, tester.levelC, tester.levelD,
                    tester.levelE, tester.levelF, tester.levelG, tester.levelH))
                // saveData is called inside the same lock, so no other holder of the propertyData
                // lock can see the restored snapshot before it is saved.
                propertyData.saveData()
            }

            // settings
            val fs = FontSettings.getInstance(application.application)
            // The same SP_* keys that readLocal reads are written back, so a round trip keeps each
            // setting under its own key.
            fs.saveInt(SP_VOLUME, tester.volume)
            fs.saveBoolean(SP_FLAG_A, tester.flagA)
            fs.saveBoolean(SP_FLAG_B, tester.flagB)
            fs.saveBoolean(SP_FLAG_C, tester.flagC)
            fs.saveBoolean(SP_FLAG_D, tester.flagD)
            fs.saveBoolean(SP_FLAG_E, tester.flagE)
            fs.saveInt(SP_LIMIT_B, tester.limitB)

            // Review
            val sr = ReviewSettings.getInstance(application.application)
            val revReplyStr = tester.tag
            // The review tag is stored as is, and readLocal later maps unknown values to NOT_YET.
            sr.saveString("RevA", revReplyStr)
            val revivalDueDate = tester.revisionTime
            sr.saveLong("RevB", revivalDueDate)
        } else {
            Logging.reportCrash(
                MyException(
                    "cloudToLocal failure :" + tester
                )
            )
        }
        // The divisor 1000 * 1000 is the number of nanoseconds per millisecond, matching
        // System.nanoTime and the "ms" in the log line.
        val elapsedMs = ElapsedTime.elapsedSince(
            timeBegin,
            1000 * 1000L
        )
        Logging.log(
            LogLevel.INFO,
            "Storage",
            "cloudToLocal END [cloud-local] Succeeded:" + ret + " " + elapsedMs + "ms"
        )
        return ret
    }

    /**
     * Preference keys shared by readLocal and isDataEqual; changing one makes saved values
     * unreadable under the old key.
     */
    companion object {
        private const val SP_VOLUME = "PrKA"
        private const val SP_FLAG_A = "PrKB"
        private const val SP_FLAG_B = "PrKC"
        private const val SP_FLAG_C = "PrKD"
        private const val SP_FLAG_D = "PrKE"
        private const val SP_FLAG_E = "PrKF"
        private const val SP_LIMIT_B = "PrKG"

        /**
         * Passed to HttpGetTask.await as a Long in fetchUnixTime.
         */
        private const val PARSE_TIMEOUT = 60 * 1
    }
}
