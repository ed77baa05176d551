/*
 * Keeps a process-wide history of completed ads as entry-number-to-result pairs, restored from a
 * preferences string when the singleton is first built and saved again after each countUp2. The
 * stored form is comma-separated index:result pairs, so "3:1,4:-2," restores two entries. Reading
 * blocks the caller until loading finishes, while saving is launched on the prefs dispatcher and
 * returns at once. The companion exposes tagged config keys and their defaults for the
 * interstitial-type choice under two sets of names.
 */
package valvabex

import android.content.Context
import app.collections.LruCache
import app.config.TaggedHolder
import app.error2.ErrorReporter
import logging.LogLevel
import app.prefs.AbstractSharedPref
import app.prefs.loadPref
import app.prefs.readPrefValue
import app.prefs.savePrefValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class AdMobRisDelivery private constructor(appContext: Context) {

    private val completedLog = LruCache<Int, Int>(20)
    /**
     * Keeping only the application context stops an Activity passed to getInstance from being held
     * by the singleton.
     */
    private val appContext = appContext.applicationContext

    companion object {

        @Volatile
        var instance: AdMobRisDelivery? = null

        @JvmSynthetic
        fun AdMobRisDelivery.logInfo(message: String) {
            ErrorReporter.handler?.onLog(LogLevel.INFO, "AdMobRisDelivery", message)
        }

        fun getInstance(appContext: Context): AdMobRisDelivery {
            return instance ?: synchronized(this) {
                // Double-checked locking on the volatile field builds one instance; only the first
                // caller's context is used, and later contexts are ignored.
                instance ?: AdMobRisDelivery(appContext).also { instance = it }
            }
        }

        // The AdMob callbacks' names for getInstance.
        fun forActivity(context: Context) = getInstance(context)
        fun get(context: Context) = getInstance(context)
        fun mobInstance(context: Context) = getInstance(context)

        // The interstitial-type choice (AbstractAdMob) reads these keys under InterstitialHistory.
        val RECENT_COUNT get() = logCountSetting
        val HIGH_RATE get() = abThresholdSetting
        val LOW_RATE get() = bcThresholdSetting
        val HIGH_RATIO get() = typeASetting
        val MIDDLE_RATIO get() = typeBSetting
        val LOW_RATIO get() = typeCSetting
        val REVERSE_CPCV get() = revCpcvSetting
        val NOT_SKIPPABLE_LIMIT get() = notSkipCcSetting

        @JvmField
        val logCountSetting = TaggedHolder("IS_LogCount", 4)

        @JvmField
        val abThresholdSetting = TaggedHolder("IS_TH_AB", 0.5f)

        @JvmField
        val bcThresholdSetting = TaggedHolder("IS_TH_BC", 0.2f)

        @JvmField
        val typeASetting = TaggedHolder("IS_Type_A", "0:2")

        @JvmField
        val typeBSetting = TaggedHolder("IS_Type_B", "1:2")

        @JvmField
        val typeCSetting = TaggedHolder("IS_Type_C", "2:2")

        @JvmField
        val revCpcvSetting = TaggedHolder("IS_REV_CPCV", false)

        @JvmField
        val notSkipCcSetting = TaggedHolder("IS_NotSkip_CC", 2)
    }

    init {
        try {
            val completedLogString = loadCompletedLog()
            logInfo("init load completedLog: $completedLogString")

            // Edge commas are stripped and empty pieces skipped, so an empty stored value yields
            // no entries.
            completedLogString?.trim()?.removePrefix(",")?.removeSuffix(",")?.split(",")?.forEach {
                if (it.isNotEmpty()) {
                    val kv = it.split(":")
                    // A piece without a colon or with a non-integer part throws here, and the
                    // catch then empties the whole history rather than keep a partial load.
                    val index = kv[0].toInt()
                    val result = kv[1].toInt()

                    completedLog[index] = result
                }
            }
        } catch (e: Exception) {
            completedLog.clear()
            ErrorReporter.handler?.onError(e)
        }

        logInfo("completedLog: $completedLog")
    }

    fun countUp2(type: AdType, isLargeScore: Boolean) {
        // The new index is the last key seen while iterating plus one, or 1 for an empty history,
        // so a last key of 7 gives entry 8.
        var lastIndex = 0
        completedLog.forEach { lastIndex = it.key }
        val currentIndex = lastIndex + 1

        // A skippable kind records 2 when isLargeScore is true and -2 otherwise, so a skippable ad
        // without a large score stored as entry 8 adds "8:-2".
        val currentResult = when (type) {
            AdType.REWARD_NOT_SKIPPABLE -> 1
            AdType.INTERSTITIAL_SKIPPABLE,
            AdType.REWARDED_INTERSTITIAL -> if (isLargeScore) 2 else -2
        }

        completedLog[currentIndex] = currentResult

        // Every save rewrites the whole stored string from the current entries rather than
        // appending to it.
        val logUpdateString = StringBuilder().let { sb ->
            completedLog.forEach { (index, result) ->
                sb.append("$index:$result,")
            }
            sb.toString()
        }

        val prefs = SharedPrefsHolder.prefs
        synchronized(prefs) {
            CoroutineScope(prefs.dispatcher).launch(
                block = { savePrefValue(prefs, appContext, "CompletedLog", logUpdateString) }
            )
        }
        logInfo("countUp() save log: $logUpdateString")
    }

    private class SharedPrefsHolder private constructor()
        : AbstractSharedPref("AdMobRisDeliverySharedPrefs") {

        companion object {

            @JvmField
            val prefs = SharedPrefsHolder()
        }
    }

    /** Completion history: entry number to result (1 not skippable, 2 / -2 skippable completed / not). */
    val results: Map<Int, Int> get() = completedLog

    fun log(message: String) = logInfo(message)

    fun loadCompletedLog(): String? {
        val prefs = SharedPrefsHolder.prefs
        // The async read is handed to loadPref inside runBlocking, so the calling thread,
        // including the constructor's init, waits for it; a null read becomes an empty string.
        return synchronized(prefs) {
            val deferred = CoroutineScope(prefs.dispatcher).async(
                block = { readPrefValue(prefs, appContext, "CompletedLog", "") ?: "" }
            )
            runBlocking(block = { prefs.loadPref(deferred, "CompletedLog", "") })
        }
    }
}
