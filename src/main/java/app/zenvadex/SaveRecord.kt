/*
 * Base class for a save record wrapped around a JSONObject. The container always carries an
 * updateTime and an updateUUID, which are copied into fields when the record is built. Subclasses
 * add their own keys through the put methods and decide equality and update needs. The cloud sync
 * compares these stamps with the stored preferences.
 */
package app.zenvadex

import org.json.JSONObject

public abstract class SaveRecord {

    @JvmField public val container: JSONObject
    @JvmField public val updateTime: Long
    @JvmField public val updateUUID: String?

    public constructor(container: JSONObject) {
        // An updateTime key that is missing or not a number gives 0L.
        updateTime =
            try {
                container.getLong("updateTime")
            } catch (ignore: Exception) {
                0L
            }
        updateUUID = getString(container, "updateUUID", null)
        this.container = container
    }

    /**
     * Starts a fresh container holding only the two stamps.
     */
    public constructor(updateTime: Long, updateUUID: String?) {
        this.updateTime = updateTime
        this.updateUUID = updateUUID
        container = JSONObject()
        container.put("updateTime", updateTime)
        // In org.json, putting a null value removes the key. A record built with a null UUID
        // therefore reads back null through the first constructor.
        container.put("updateUUID", updateUUID)
    }

    /**
     * These getters return the default on any exception, whether the key is missing or the value
     * has the wrong type.
     */
    public fun getBoolean(obj: JSONObject, key: String, default: Boolean): Boolean {
        return try {
            obj.getBoolean(key)
        } catch (ignore: Exception) {
            default
        }
    }

    public fun getInt(obj: JSONObject, key: String, default: Int): Int {
        return try {
            obj.getInt(key)
        } catch (ignore: Exception) {
            default
        }
    }

    public fun getString(obj: JSONObject, key: String, default: String?): String? {
        return try {
            obj.getString(key)
        } catch (ignore: Exception) {
            default
        }
    }

    /**
     * The two stamp keys are rejected, so the container cannot drift from the final fields.
     */
    public fun putInt(key: String, value: Int) {
        if (key == "updateTime" || key == "updateUUID") {
            throw IllegalArgumentException("key:$key value:$value")
        }
        container.put(key, value)
    }

    public fun putObject(key: String, value: Any?) {
        if (key == "updateTime" || key == "updateUUID") {
            throw IllegalArgumentException("key:$key value:$value")
        }
        container.put(key, value)
    }

    public fun putBoolean(key: String, value: Boolean) {
        if (key == "updateTime" || key == "updateUUID") {
            throw IllegalArgumentException("key:$key value:$value")
        }
        container.put(key, value)
    }

    /**
     * The cloud sync uses isSameAs to compare the cloud record with the local record, which may be
     * null. If needsUpdate returns true, the sync asks for an app update.
     */
    public abstract fun isSameAs(other: SaveRecord?): Boolean
    public abstract fun needsUpdate(): Boolean
    override fun toString(): String {
        return container.toString()
    }
}
