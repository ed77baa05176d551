/*
 * Extends the remote config client to turn three tagged string settings into ad-zone lists, using
 * the zones given at construction as defaults and fallbacks. Init sorts the default zones by
 * skippable kind, builds default setting strings from them, then parses the settings;
 * fetchAndRefresh repeats the parsing after every fetch. ALL_DESC must be parsed before IS_Skip
 * and IS_NotSkip, because those look up their ids among the zones it produced. Parse problems are
 * reported through ErrorReporter rather than thrown, and an empty result falls back to defaults.
 */
package valvabex

import android.content.Context
import app.config.AppConfig
import app.config.TaggedHolder
import app.error2.ErrorReporter
import logging.LogLevel
import com.talderix.MonetizeException

open class RisDelivery(
        context: Context,
        url: String?,
        urlSuffix: String?,
        user: String?,
        pass: String?,
        tagPrefix: String?,
        defaultZones: Array<ZoneConfig>
) : AppConfig(context, "$url$urlSuffix", user, pass) {

    private val defaultZones = defaultZones
    private val logTag = tagPrefix + "RatioDelivery"

    /**
     * Replaced as a whole, never edited in place, each time the settings are parsed; getZoneFrom
     * and getFirstZone read it.
     */
    var descZones: Array<ZoneConfig>
    /**
     * Default pairs built in init from defaultZones; makeZones2 returns them when a setting yields
     * no zones.
     */
    private val skippableZones: Pair<Array<ZoneConfig>, String>
    private val nonSkippableZones: Pair<Array<ZoneConfig>, String>
    /**
     * Zone array paired with a colon-separated ratio string, rebuilt by makeZones2 on init and
     * after each fetch.
     */
    var skippableZoneSet: Pair<Array<ZoneConfig>, String>
    var nonSkippableZoneSet: Pair<Array<ZoneConfig>, String>

    @JvmSynthetic
    val skipSetting: TaggedHolder<String>
    @JvmSynthetic
    val nonSkipSetting: TaggedHolder<String>

    private val allDescSetting: TaggedHolder<String>

    private companion object {

        @JvmSynthetic
        fun RisDelivery.logInfo(message: String) {
            ErrorReporter.handler?.onLog(LogLevel.INFO, logTag, message)
        }

        @JvmSynthetic
        fun RisDelivery.logWarn(message: String) {
            ErrorReporter.handler?.onLog(LogLevel.WARN, logTag, message)
        }
    }

    init {
        val skippableZoneList = ArrayList<ZoneConfig>()
        val nonSkippableZoneList = ArrayList<ZoneConfig>()

        var skippableRatio = "1"
        var nonSkippableRatio = "1"

        // Each default zone goes into the list for its kind; REWARDED_INTERSTITIAL zones are
        // reported as an error and left out of both lists and all three default strings.
        defaultZones.forEach {
            when (it.skippableType) {
                AdType.REWARD_NOT_SKIPPABLE -> {
                    nonSkippableZoneList.add(it)
                    nonSkippableRatio += ":1"
                }

                AdType.INTERSTITIAL_SKIPPABLE -> {
                    skippableZoneList.add(it)
                    skippableRatio += ":1"
                }

                AdType.REWARDED_INTERSTITIAL -> {
                    MonetizeException("not embedded yet. $it <- $defaultZones").also {
                        ErrorReporter.handler?.onError(it)
                    }
                }
            }
        }

        skippableZones = Pair(skippableZoneList.toTypedArray(), skippableRatio)
        nonSkippableZones = Pair(nonSkippableZoneList.toTypedArray(), nonSkippableRatio)

        // Defaults give every zone ratio 1, so skippable zones with ids a and b give "a:1,b:1,".
        skipSetting = TaggedHolder("IS_Skip", StringBuilder().let { sb ->
            skippableZones.first.forEach { sb.append("${it.id}:1,") }
            sb.toString()
        })

        nonSkipSetting = TaggedHolder("IS_NotSkip", StringBuilder().let { sb ->
            nonSkippableZones.first.forEach { sb.append("${it.id}:1,") }
            sb.toString()
        })

        // Skippable zones come first with code o, then not-skippable ones with x, as id:code:name
        // pieces such as "a:o:Alpha,c:x:Gamma,".
        allDescSetting = TaggedHolder("ALL_DESC", StringBuilder().let { sb ->
            skippableZones.first.forEach { sb.append("${it.id}:o:${it.name},") }
            nonSkippableZones.first.forEach { sb.append("${it.id}:x:${it.name},") }
            sb.toString()
        })

        descZones = makeAllDescendingZones2()
        skippableZoneSet = makeZones2(skipSetting)
        nonSkippableZoneSet = makeZones2(nonSkipSetting)

        logInfo("init($urlSuffix) [DESC:${descZones.size}] [IS_Skippable:${skippableZoneSet.first.size}] [IS_Not_Skippable:${nonSkippableZoneSet.first.size}]")
    }

    fun fetchAndRefresh(context: Context, cacheTime: Long) {
        try {
            // Every callback rebuilds all three, even when fetched is false, so a failed fetch
            // still reparses whatever getString then returns; such results are logged at error
            // level.
            fetch(context, cacheTime) { didFetch, fetched ->
                descZones = makeAllDescendingZones2()
                skippableZoneSet = makeZones2(skipSetting)
                nonSkippableZoneSet = makeZones2(nonSkipSetting)

                val message = "didFetch:$didFetch fetched:$fetched [DESC:${descZones.size}] [IS_Skippable:${skippableZoneSet.first.size}] [IS_Not_Skippable:${nonSkippableZoneSet.first.size}]"
                if (fetched) {
                    logInfo(message)
                } else {
                    ErrorReporter.handler?.onLog(LogLevel.ERROR, logTag, message)
                }
            }
        } catch (e: Exception) {
            ErrorReporter.handler?.onError(e)
        }
    }

    /** The networks' names for the first skippable zone, a config value and the zone list. */
    fun firstSkippableZone(): ZoneConfig = getFirstSkippableZone()

    /**
     * descZones is empty only if defaultZones was empty, since the parser falls back to it; only
     * then is the first skippable zone used.
     */
    fun getFirstZone(): ZoneConfig = descZones.firstOrNull() ?: getFirstSkippableZone()

    fun getConfigValue(key: app.config.ReportData<String>): String = getString(key)

    fun getSetting(key: app.config.ReportData<String>): String = getString(key)

    val zoneList: Array<ZoneConfig> get() = descZones

    val rewardZoneSet: Pair<Array<ZoneConfig>, String> get() = nonSkippableZoneSet
    val skippableInfo: Pair<Array<ZoneConfig>, String> get() = skippableZoneSet
    val nonSkippableInfo: Pair<Array<ZoneConfig>, String> get() = nonSkippableZoneSet

    fun firstRewardZone(): ZoneConfig = getFirstNonSkippableZone()

    fun findZone(id: String?): ZoneConfig? = getZoneFrom(id)

    /**
     * Both first-zone getters index 0 and throw ArrayIndexOutOfBoundsException on an empty set,
     * which arises only when a setting parses to nothing and the matching default list is empty
     * too.
     */
    fun getFirstSkippableZone(): ZoneConfig = skippableZoneSet.first[0]

    fun getFirstNonSkippableZone(): ZoneConfig = nonSkippableZoneSet.first[0]

    fun getZoneFrom(id: String?): ZoneConfig? = descZones.firstOrNull { it.id == id }

    fun makeAllDescendingZones2(): Array<ZoneConfig> {
        // Pieces are id:code with an optional third part as name, and text after a third colon is
        // ignored; a piece without a code or with a code matching no AdType is dropped. For
        // example "a:o:Alpha,b:q,c" builds only a, flags b and c, and reports one error for the
        // whole string.
        val allDescDatum = getString(allDescSetting)
        var invalidValFound = false

        val canBuild = ArrayList<ZoneConfig>()
        allDescDatum.trim().removePrefix(",").removeSuffix(",").split(",").forEach { idAndAdType ->
            if (idAndAdType.isNotEmpty()) {
                idAndAdType.trim().removePrefix(":").removeSuffix(":").split(":").let { list ->
                    if (list.isNotEmpty()) {
                        val id = list[0]
                        if (list.size > 1) {
                            val sign = list[1]
                            val skippableType = AdType.values().firstOrNull { it.code == sign }
                            if (skippableType != null) {
                                val name = if (list.size > 2) list[2] else null
                                canBuild.add(ZoneConfig(id, skippableType, name))
                            } else {
                                invalidValFound = true
                                logWarn("makeAllDescendingZones() invalid AdType: [$idAndAdType] <- [$allDescDatum]")
                            }
                        } else {
                            invalidValFound = true
                            logWarn("makeAllDescendingZones() datum does NOT have AdType: [$idAndAdType] <- [$allDescDatum]")
                        }
                    }
                }
            }
        }

        if (invalidValFound) {
            MonetizeException("makeAllDescendingZones() error [$allDescDatum]").also {
                ErrorReporter.handler?.onError(it)
            }
        }

        // With nothing valid the full defaultZones array is returned, which, unlike the per-kind
        // defaults, still holds any REWARDED_INTERSTITIAL zones.
        return if (canBuild.isEmpty()) {
            MonetizeException("makeAllDescendingZones() zones.size is 0 [$allDescDatum]").also {
                ErrorReporter.handler?.onError(it)
            }
            defaultZones
        }
        else {
            canBuild.toTypedArray().also {
                val message = it.contentDeepToString()
                logInfo("makeAllDescendingZones() $message")
            }
        }
    }

    fun makeZones2(setting: TaggedHolder<String>): Pair<Array<ZoneConfig>, String> {
        // Only skipSetting counts as skippable; any other holder is treated as not skippable for
        // fallback types and defaults.
        val isSkippable = setting == skipSetting
        val rawDatum = getString(setting)
        var invalidValFound = false

        val canBuild = ArrayList<ZoneConfig>()
        val ratioBuilder = StringBuilder()

        rawDatum.trim().removePrefix(",").removeSuffix(",").split(",").forEach { idAndRatio ->
            if (idAndRatio.isNotEmpty()) {
                idAndRatio.trim().removePrefix(":").removeSuffix(":").split(":").let { list ->
                    val id = list[0]
                    // An unknown id is still kept, as a new zone of the setting's kind with a null
                    // name, and flagged as invalid.
                    val z = getZoneFrom(id)

                    if (z != null) {
                        canBuild.add(z)
                    } else {
                        invalidValFound = true
                        logWarn("makeZones() getZoneFrom returns null: [$id]")
                        val skippableType = if (isSkippable) AdType.INTERSTITIAL_SKIPPABLE else AdType.REWARD_NOT_SKIPPABLE
                        canBuild.add(ZoneConfig(id, skippableType, null))
                    }

                    // A missing ratio becomes 1 and every ratio gets a trailing colon, so "a:3,b"
                    // yields zones a and b with the ratio string "3:1:".
                    if (list.size > 1) {
                        val ratio = list[1]
                        ratioBuilder.append("$ratio:")
                    } else {
                        invalidValFound = true
                        logWarn("makeZones() datum does NOT have ratio data: [$idAndRatio]")
                        ratioBuilder.append("1:")
                    }
                }
            }
        }

        if (invalidValFound) {
            MonetizeException("makeZones() error [$rawDatum]").also {
                ErrorReporter.handler?.onError(it)
            }
        }

        return if (canBuild.isEmpty()) {
            MonetizeException("makeZones() [${setting.defaultValue}] zones size is 0 [$rawDatum]").also {
                ErrorReporter.handler?.onError(it)
            }

            // Zones are never dropped above, so this fallback is reached only when the setting has
            // no non-empty piece.
            if (isSkippable) skippableZones else nonSkippableZones
        }
        else {
            Pair(canBuild.toTypedArray(), ratioBuilder.toString())
        }
    }
}
