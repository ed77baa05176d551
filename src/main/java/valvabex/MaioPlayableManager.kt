/*
 * Decides whether Maio playable ads may be shown, using the remote config file
 * "${appId}${countryCode}_mpa.txt" and two stored timestamps. The constructor reads the last valid
 * and invalid marks once, fixing the playable and trial flags for this instance's lifetime.
 * markValid and markInvalid only write new marks, so they change the outcome only after the
 * instance is replaced through the instance setter. checkPlayable then combines the fixed flags
 * with the remote playable switch.
 */
package valvabex

import android.content.Context
import app.config.MyCustomConfig
import app.config.TaggedHolder
import app.error2.ErrorReporter
import logging.LogLevel
import app.collections.AppUtil as DateUtils

class MaioPlayableManager private constructor(
    context: Context,
    private val config: AdsConfig,
) :
    MyCustomConfig(
        context,
        propFileName = "${config.appId}${config.countryCode}_mpa.txt",
        placementId = config.placementId,
        placementName = config.placementName) {

    companion object {
        /**
         * Remote keys with their defaults: the switch is off, the disable period is 1 day and the
         * trial period is 3 days.
         */
        val playableKey = TaggedHolder<Boolean>("MPC", false)
        val disableDaysKey = TaggedHolder<Int>("MPD", 1)
        val trialDaysKey = TaggedHolder<Int>("MPT", 3)
        @Volatile
        private var INSTANCE: MaioPlayableManager? = null

        /** MaioAdNetwork's name for getInstance. */
        fun get(context: Context, cfg: AdsConfig) = getInstance(context, cfg)

        /** Reset by each new AdsController so the window is read again. */
        var instance: MaioPlayableManager?
            get() = INSTANCE
            set(value) { INSTANCE = value }
        /**
         * Context and cfg are used only on the first call; later calls return the existing
         * instance unchanged.
         */
        fun getInstance(context: Context,
                        cfg: AdsConfig) : MaioPlayableManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: MaioPlayableManager(context, cfg).also {
                    INSTANCE = it
                }
            }
        }
    }

    private var playable: Boolean
    private var trial: Boolean

    fun markInvalid(context: Context) {
        // Stamps the wall-clock time, and writes nothing at all under the Japan locale.
        if(!config.isJapanLocale) MaioPlayablePrefs.getInstance(context).saveLong("InvalidTime", System.currentTimeMillis())
    }

    fun markValid(context: Context) {
        if(!config.isJapanLocale) MaioPlayablePrefs.getInstance(context).saveLong("ValidTime", System.currentTimeMillis())
    }

    init {
        playable = true
        val now = System.currentTimeMillis()
        val validTime = MaioPlayablePrefs.getInstance(context).getLong("ValidTime", 0L)
        val invalidTime = MaioPlayablePrefs.getInstance(context).getLong("InvalidTime", 0L)
        val disableDays = getInt(disableDaysKey)
        val trialDays = getInt(trialDaysKey)
        // playable while the last invalid mark is less than the disable period after the last valid mark
        val timePlayable = invalidTime - validTime < disableDays * 24 * 60 * 60 * 1000L
        playable = timePlayable
        // The trial is on once the invalid mark is more than the trial period old; with no invalid
        // mark stored (0), it is always on.
        trial = now - invalidTime > trialDays * 24 * 60 * 60 * 1000L
        logInfo("init (jpLocale:${config.isJapanLocale}|timePlayable:$timePlayable|trial:$trial) " +
                "[valid: ${DateUtils.formatLocalDateTime(validTime)} invalid: ${DateUtils.formatLocalDateTime(invalidTime)} now: ${DateUtils.formatLocalDateTime(now)}] " +
                "config(setDisableDays:$disableDays setTrialDays:$trialDays)")

        // The event is sent only when at least one mark exists; its extra key reads
        // "PlayableTrueCountry" or "PlayableFalseCountry".
        if (validTime > 0 || invalidTime > 0) {
            val map = mutableMapOf<String, String?>()
            map["LocaleJP"] = config.isJapanLocale.toString()
            map["Country"] = config.country
            map["Playable"] = playable.toString()
            map["Playable${playable.toString().replaceFirstChar{ c-> c.uppercase()}}Country"] = config.country
            AdsEvent.ADS_Setting_MaioPlayable.sendEvent(map)
        } else {
            logDebug("AnalyzeAds.ADS_Setting_MaioPlayable not called.")
        }
        // stored times lie in the future (clock changed): reset them
        if (validTime > now || invalidTime > now) {
            if(!config.isJapanLocale) {
                MaioPlayablePrefs.getInstance(context).saveLong("ValidTime", 0L)
                MaioPlayablePrefs.getInstance(context).saveLong("InvalidTime", 0L)
            }
            logInfo("resetTimes set playable true.")
            playable = true
        }
    }

    fun checkPlayable(): Boolean {
        val check = getBoolean(playableKey)
        // The result is false only when all four hold: not the Japan locale, not playable, not in
        // trial, and the remote switch on; with the switch off it is always true.
        val result = !(!config.isJapanLocale && !playable && !trial && check)
        logDebug("maioPlayableCheck:$check (jpLocale:${config.isJapanLocale}||playable:$playable||trial:$trial) -> playable:$result")
        return result
    }

    fun isPlayable(): Boolean = checkPlayable()

    private fun logInfo(message: String) {
        ErrorReporter.default?.log(LogLevel.INFO, "MaioPlayable", message)
    }
    private fun logDebug(message: String) {
        ErrorReporter.default?.log(LogLevel.DEBUG, "MaioPlayable", message)
    }
}
