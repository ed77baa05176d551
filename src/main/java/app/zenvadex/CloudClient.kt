package app.zenvadex

/**
 * Load screen controller.
 */
public interface CloudClient {

    fun setLoading(loading: Boolean) = onLocalToCloudSynced(loading)

    /** Upload finished: [success] tells whether the cloud now holds the local data. */
    fun onLocalToCloudSynced(success: Boolean)

    /**
     * Give user a choice to select one.
     */
    fun saveConflict(
        descCloudLoc: String,
        descLoLoc: String,
        cloudRecord: SaveRecord
    ) = onSyncCloudSelectorCall(descCloudLoc, descLoLoc, cloudRecord)

    fun onSyncCloudSelectorCall(title: String, message: String, cloudData: SaveRecord)

    fun resetSync() = onRequestUpdateForCloud()

    /** The cloud record was written by a newer version: the app must be updated before syncing. */
    fun onRequestUpdateForCloud()

    /**
     * @return True if lock is acquired.
     */
    fun lockLoadScreen(lockScreen: Boolean): Boolean = cloudLoadScreenLock(lockScreen)

    fun cloudLoadScreenLock(lock: Boolean): Boolean
}
