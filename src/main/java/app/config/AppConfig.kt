package app.config

import android.content.Context
import kotlinx.coroutines.runBlocking
import app.error2.ErrorReporter
import logging.LogLevel
import app.collections.AppUtil as Platform

open class AppConfig(context: Context, url: String, key: String?, secret: String?) :
    AbstractAppConfig(url, key, secret) {

    /**
     * Declared above the init block so the map already exists when that block runs.
     */
    @JvmField
    val values: MutableMap<String, String> = HashMap()

    init {
        // runBlocking holds the constructing thread until the block finishes, so construction
        // waits for it.
        runBlocking {
            SubInitCoroutine(context, this@AppConfig)
        }
    }

    private fun logError(message: String) {
        ErrorReporter.handler?.log(LogLevel.ERROR, "AppConfig", message)
    }

    /**
     * Each line holds a key and a value separated by tabs.
     * Lines starting with "//" or "#" and lines without a value are skipped.
     */
    @Synchronized
    final override fun parseConfig(config: String) {
        // Cleared first so a new config replaces, rather than merges with, earlier keys.
        values.clear()
        val data = config.split(Regex(Platform.PLATFORM_NEW_LINE)).toTypedArray()
        for (s1: String in data) {
            // Runs of tabs act as one separator; columns after the second are ignored.
            val idValTabs = s1.split(Regex("(\t)+")).toTypedArray()
            val id = idValTabs[0].trim()
            val value: String? = if (idValTabs.size >= 2) idValTabs[1].trim() else null
            // A repeated key keeps the value from its last line.
            if ((!id.startsWith("//")) && (!id.startsWith("#")) && value != null) {
                if (value.isNotEmpty()) {
                    values[id] = value
                }
            }
        }
    }

    /**
     * return float value with key or the provided default
     * @param key configuration key
     * @return float
     */
    fun getFloat(key: ReportData<Float>): Float {
        return try {
            // A missing key and an unparseable number both yield the default.
            getRaw(key)?.toFloat() ?: key.default
        } catch (e: NumberFormatException) {
            logError("getFloat $key ${Platform.stackTraceString(e)}")
            key.default
        }
    }


    /**
     * return integer value with key or the provided default
     * @param key configuration key
     * @return int
     */
    fun getInt(key: ReportData<Int>): Int {
        return try {
            getRaw(key)?.toInt() ?: key.default
        } catch (e: NumberFormatException) {
            logError("getInt $key ${Platform.stackTraceString(e)}")
            key.default
        }
    }

    /**
     * return long value with key or the provided default
     * @param key configuration key
     * @return long
     */
    fun getLong(key: ReportData<Long>): Long {
        return try {
            getRaw(key)?.toLong() ?: key.default
        } catch (e: NumberFormatException) {
            logError("getLong $key ${Platform.stackTraceString(e)}")
            key.default
        }
    }

    /**
     * return String value with key or the provided default
     * @param key configuration key
     * @return String
     */
    fun getString(key: ReportData<String>): String {
        return getRaw(key) ?: key.default
    }

    /**
     * return boolean value with key or the provided default
     * @param key configuration key
     * @return boolean
     */
    fun getBoolean(key: ReportData<Boolean>): Boolean {
        // toBoolean gives false for any text other than "true", ignoring case, and never throws.
        return getRaw(key)?.toBoolean() ?: key.default
    }

    /** A boolean setting, read as getBoolean does. */
    fun getValue(key: ReportData<Boolean>): Boolean = getBoolean(key)

    /**
     * Shares the lock with parseConfig, so a read never sees the map mid-rebuild.
     */
    @Synchronized
    fun <T> getRaw(key: ReportData<T>): String? {
        try {
            val value = values[key.name]
            if (value != null) {
                // escaped line breaks in values become real line breaks
                return value.replace("\\n", Platform.PLATFORM_NEW_LINE)
            }
            logWarning("[${key.name}] has no value. default: [${key.default}] $key")
        } catch (e: Exception) {
            logError("getRaw key:$key ${Platform.stackTraceString(e)}")
        }
        return null
    }

    fun logWarning(message: String) {
        ErrorReporter.handler?.log(LogLevel.WARN, "AppConfig", message)
    }

}
