package app.zenvadex

import android.content.Context
import org.json.JSONObject

/**
 * Local storage for data synchronization.
 */
public abstract class SaveStorage(
    @JvmField val cloudClient: CloudClient
) {

    public abstract fun isDataEqual(record: SaveRecord): Boolean
    public abstract fun describeCloudDiff(context: Context, cloudRecord: SaveRecord): String
    public abstract fun describeLocal(context: Context, prefTimeStamp: Long): String
    public abstract fun readLocal(broken: Boolean, deviceId: String): SaveRecord?
    /**
     * A throw here is caught by loadFromCloud, which then treats the cloud as empty and uploads
     * local data.
     */
    public abstract fun parseRecord(jsonObject: JSONObject): SaveRecord

    /**
     * Local data check when downloaded from cloud.
     * if broken, let user select method to save data.
     *
     * Note that this methods takes care of local broken data.
     * [CloudSyncHandler].loadFromCloud() only takes care of cloud data.
     */
    abstract fun hasBrokenData(): Boolean
}
