package app.zenvadex

import app.zenvadex.GameServicesManager.SyncAction
import app.zenvadex.GameServicesManager.SyncAction.LOCAL_TO_CLOUD
import app.zenvadex.GameServicesManager.SyncAction.REQUEST_UPDATE
import app.zenvadex.GameServicesManager.SyncAction.USER_SELECT
import app.collections.AppUtil
import app.error2.ErrorReporter
import app.screen.ElapsedTime
import org.json.JSONObject

public abstract class CloudSyncHandler(val manager: GameServicesManager) {
    /** The manager under the name the Java callbacks use. */
    @JvmField val gameServices: GameServicesManager = manager


    /**
     * Synchronizes the data stored under [saveKey] with the cloud.
     *
     * @param invokeCallback If true, errors must be reported to the user.
     */
    abstract fun performSync(
        saveKey: String,
        invokeCallback: Boolean
    )

    /**
     * Releases the cloud load screen lock.
     */
    fun unlockScreen() {
        manager.lockCloudScreen(false)
    }


    /**
     * Passes the exception to the manager.
     *
     * @param e Caught and passed exception instance.
     * @param msg Exception description text.
     * @param invokeCallback If true, exception must be handled and user must be acknowledged about it.
     */
    fun reportError(e: Exception?, msg: String, invokeCallback: Boolean) {
        manager.handleException2(e, msg, invokeCallback)
    }

    abstract fun saveToStorage(saveKey: String, cloudJsonString: String)


    /**
     * Decides how local and cloud data are synchronized once [cloudJsonString] (cloud data) was read.
     */
    fun loadFromCloud(cloudJsonString: String?, invokeCallback: Boolean) {
        val threadName = Thread.currentThread().toString()
        manager.logInfo("onLoadFromCloud() [syncWithCloud] thread: $threadName")
        manager.logInfo("onLoadFromCloud() [syncWithCloud] cloudJsonString: {$cloudJsonString}")
        val start = System.nanoTime()

        // - parseRecord cloud object.
        // - then, determine the method.
        val storageA = manager.storage
        // Without storage nothing can be compared, so the error is reported and the sync stops
        // here.
        if(storageA == null) {
            val err = IllegalStateException("Storage is null at onLoadFromCloud()")
            ErrorReporter.handler?.onError(err)
            manager.handleException2(err, "Illegal State", invokeCallback)
            return
        }

        // Stamp of this device's last sync; 0L or null means it has never synced.
        val prefTimeStampA = GpgsPrefs.factory.getInstance(manager.parentActivity).getLong("updateTime", 0L)
        val prefUUIDA = GpgsPrefs.factory.getInstance(manager.parentActivity).getString("updateUUID", null)

        var cloudRecordA: SaveRecord? = null
        if (cloudJsonString != null) {
            try {
                val jsonObject = JSONObject(cloudJsonString)
                // An empty object, an unparsable string and a null string all leave cloudRecordA
                // null, which later means uploading local data.
                if(jsonObject.length() == 0) {
                    manager.logInfo("onLoadFromCloud() JSONObject size is 0")
                } else {
                    cloudRecordA = storageA.parseRecord(jsonObject)
                }
            } catch (e: Exception) {
                manager.logWarning(AppUtil.stackTraceToString(e))
                ErrorReporter.handler?.onError(e)
            }
        }

        var andSaveTo: SyncAction
        if (cloudRecordA != null) {
            // cloud record found.
            if (prefTimeStampA == 0L
                || prefUUIDA == null) {
                // prefTimeStamp is 0L or prefUUID is null
                manager.logInfo("Already cloud saved. but, this device did not sync yet. -> user select")
                andSaveTo = USER_SELECT
            } else if (prefTimeStampA == cloudRecordA.updateTime
                && prefUUIDA == cloudRecordA.updateUUID) {
                // prefTimeStamp was not updated.
                manager.logInfo("Already synchronized (prefUpdateTime is NOT local data update time) -> upload.")
                andSaveTo = LOCAL_TO_CLOUD
            } else if (prefUUIDA == cloudRecordA.updateUUID) {

                // local and cloud was saved by this deviceId. check data.
                val equal = cloudRecordA.isSameAs(
                    storageA.readLocal(false, manager.deviceId)
                )
                // Identical contents mean the upload overwrites nothing; otherwise the user must
                // choose.
                andSaveTo = if(equal) {
                    LOCAL_TO_CLOUD
                } else {
                    USER_SELECT
                }

                // prefTimeStamp was updated.
                manager.logWarning("onLoadFromCloud() out of sync! prefTime: $prefTimeStampA cloudTime: ${cloudRecordA.updateTime} data equal: $equal")
            } else {
                // prefTimeStamp was updated by another device.
                manager.logInfo("Prior data was saved by other device.")
                andSaveTo = USER_SELECT
            }
        } else {
            // cloud record does NOT exists
            manager.logInfo("Cloud data has NOT been saved. - > upload")
            andSaveTo = LOCAL_TO_CLOUD
        }

        // let user choose if local data is broken.
        if(andSaveTo == LOCAL_TO_CLOUD
            && cloudRecordA != null
            && storageA.hasBrokenData()) {
            manager.logInfo("Unfortunately local data was broken.")
            // Only uploads over an existing cloud record are turned back, so broken local data
            // never silently replaces it.
            andSaveTo = USER_SELECT
        }

        // determine synchronization method.
        if(cloudRecordA != null && cloudRecordA.needsUpdate()) {
            // Checked last, so an outdated cloud record overrides both the upload and the user
            // choice.
            andSaveTo = REQUEST_UPDATE
        }

        manager.logInfo("onLoadFromCloud() After method: $andSaveTo")

        // Set before branching; only REQUEST_UPDATE clears it again, and the end log reports the
        // final value.
        manager.syncing = true

        // cloudRecordA is null only on the upload path; this check also lets the later branches
        // use it as non-null.
        if (andSaveTo == LOCAL_TO_CLOUD || cloudRecordA == null) {
            // just save local data into the cloud
            manager.logInfo("onLoadFromCloud() LOCAL_TO_CLOUD _downloadingLatch.setProcessing false")
            // Clears the latch set by lockCloudScreen(true) in syncWithCloud2; while it is set,
            // saveToCloud2 and syncWithCloud2 refuse to start.
            manager.downloadingLatch.setProcessing2(false)

            manager.startWorker()

        } else if (andSaveTo == USER_SELECT) {
            // let user select one.
            val descCloudLoc = storageA.describeCloudDiff(manager.parentActivity, cloudRecordA)
            // describeLocal gets the stored sync stamp, not a time read from the local data.
            val descLoLoc = storageA.describeLocal(manager.parentActivity, prefTimeStampA)
            storageA.cloudClient.saveConflict(
                descCloudLoc,
                descLoLoc, cloudRecordA
            )
            manager.logInfo("onLoadFromCloud() USER_SELECT cl-lo: \n$descCloudLoc / lo-cl: \n$descLoLoc")
        } else if (andSaveTo == REQUEST_UPDATE) {
            manager.syncing = false
            storageA.cloudClient.resetSync()
        }
        manager.logInfo("onLoadFromCloud() [syncWithCloud] END synchronizing: ${manager.syncing} ${ElapsedTime.elapsedSince(start, 1_000_000L)}ms")

    }
}
