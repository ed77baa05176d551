package app.zenvadex

/**
 * Load screen controller.
 */
public interface CloudClient {

    fun setLoading(loading: Boolean)

    /**
     * Give user a choice to select one.
     */
    fun saveConflict(
        descCloudLoc: String,
        descLoLoc: String,
        cloudRecord: SaveRecord
    )

    fun resetSync()

    /**
     * @return True if lock is acquired.
     */
    fun lockLoadScreen(lockScreen: Boolean): Boolean
}
