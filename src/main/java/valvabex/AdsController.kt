/*
 * Chooses, builds and switches between ad networks for one activity. At construction it picks a
 * per-country config file and reads interstitial and reward weight strings from it. From these it
 * either fills the network map by weighted random order, or, when mediation is armed for the
 * process, puts a fixed mediation set in the map; the first three entries become Prime, Alt1 and
 * Alt2. Load, play and reward callbacks from the networks then move the current stage from Prime
 * to Alt1 to Alt2, running each stored fallback task once. The members after the helper functions
 * expose the same state under the names the activity and screen use.
 */
package valvabex

import ads.AdMobAdNetwork
import ads.AdMobAltAdNetwork
import ads.AdMobPrimeAdNetwork
import ads.AdNetworkBase
import ads.AppLovinAdNetwork
import ads.ChartboostNetwork
import ads.MaioAdNetwork
import ads.TapjoyAds
import ads.UnityAdsNetwork
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.util.Log
import com.talderix.MonetizeException
import com.google.ads.consent.ConsentStatus
import app.config.AppConfig
import app.config.TaggedHolder
import app.error.StateException
import logging.LogPriority
import mediation.MediationState
import app.error2.ErrorReporter
import app.screen.ElapsedTime
import app.screen.TaskRunnable
import app.screen.UiTask
import app.screen2.AdReadyRunnable
import app.collections.AppUtil
import app.collections.Tuple4
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The controller passes itself as both listener arguments to every network it creates, so failure
 * and reward callbacks from any network reach the overrides below.
 */
class AdsController(
    @JvmField val activity: Activity,
    val config: AdsConfig,
) : AdnListener, MaioEventListener
{
    // Each holder pairs a key with a default value; configStore.getLong, getString and getFloat
    // look values up through it, and fetchAppConfig also uses this holder's default of 360 minutes
    // as a lower bound.
    val configExpireMinutes = TaggedHolder("CEX", 360L)
    val interstitialTimeValue = TaggedHolder("ITV", 12L)
    // With the default "admob:0,", parseConfig gives admob a ratio of 0, and prepareConfigs then
    // avoids admob in every list unless the fetched config replaces this value.
    val interstitial1Config = TaggedHolder("IS1", "admob:0,")
    val interstitial2Config = TaggedHolder("IS2", "admob:0,")
    val reward1Config = TaggedHolder("RW1", "admob:0,")
    val reward2Config = TaggedHolder("RW2", "admob:0,")

    val admobMediationRatio = TaggedHolder("AdMobMedRatio", 0f)
    // Each cache name is the country context plus a fixed suffix. The stored string is handed to
    // the matching network's constructor in createAdn or in the mediation branch of init.
    val gudCache = TaggedHolder("GUD", config.countryCtx + "_gud.txt")
    val lzdCache = TaggedHolder("LZD", config.countryCtx + "_lzd.txt")
    val updCache = TaggedHolder("UPD", config.countryCtx + "_upd.txt")
    val mrdCache = TaggedHolder("MRD", config.countryCtx + "_mrd.txt")
    val admobMedPriGudCache = TaggedHolder("AdMobMedPriGud", config.countryCtx + "_mediation_prime_gud.txt")
    val admobMedAltGudCache = TaggedHolder("AdMobMedAltGud", config.countryCtx + "_mediation_alt_gud.txt")

    val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val streamType = AudioManager.STREAM_MUSIC
    val muteAdsKey = "MuteAds"
    // Read once here. mute() reads the preference again, so unmute() acts on the value from the
    // most recent mute() call.
    var muted: Boolean = MuteAdsPrefs.getInstance(activity).run {
        getBoolean("MuteAds", false)
    }
    // True only when mute() changed the stream on API 23+, so unmute() does not unmute a stream
    // the user had muted already.
    var volumeMutedByAds = false

    val adnSuffix = "_adn"
    // Insertion order matters: init takes the first three entries as primary, alt1 and alt2, and
    // findAdn falls back to entries in this order.
    @JvmField val adnMap: MutableMap<String, AdNetworkBase> = LinkedHashMap()
    // Both arrays are filled in place through primaryOrder and secondaryOrder by fillOrder;
    // applyOrder reads only the interstitial array.
    val interstitialNames = arrayOf("", "", "")
    val rewardNames = arrayOf("", "", "")

    val allAdnNames: Array<String>
    val acpConfig: AcpConfig
    val configFileName: String
    val configStore: AppConfig

    @JvmField var initTimeMillis: Long
    @JvmField var currentInterstitial: String
    @JvmField var currentRewarded: String
    val rewardAlive: AtomicBoolean
    var consentStatus: ConsentStatus

    // Set at the end of init from the map's first three entries, and replaced by attachAdns
    // whenever applyOrder runs.
    lateinit var primaryAdn: AdNetworkBase
    lateinit var alt1Adn: AdNetworkBase
    lateinit var alt2Adn: AdNetworkBase

    // A fallback task is run at most once: each failure handler runs the task and then sets the
    // field to null. setState and giveUpShowingAds also clear the interstitial pair.
    @JvmField var interstitialAlt1Task: Runnable? = null
    @JvmField var interstitialAlt2Task: Runnable? = null
    @JvmField var rewardedAlt1Task: Runnable? = null
    @JvmField var rewardedAlt2Task: Runnable? = null

    init
    {
        allAdnNames = config.adnList

        val start = System.nanoTime()
        MaioChecker.instance = null
        if (config.debugMode) AdManager.instance = null

        val fileName = config.configDataRaw + config.countryCtx + "_acp.txt"

        // acpConfig is refreshed before use because isMaioBlocked is consulted below, both in the
        // mediation branch and in updateConfigure2.
        acpConfig = AcpConfig(activity, fileName, config.placementId, config.placementName, config.debugMode)
        acpConfig.refresh(activity)

        // The raw value lists "suffix:country,country;..." entries; the first entry matching the country picks the file.
        val countryCtx = config.countryCtx
        val countryCode = config.countryCode ?: ""
        val configFileRaw = config.appConfigFileRaw
        var configFile = countryCtx + "_adn" + ".txt"
        // Example: raw "2:jp,us;3:kr" with countryCode "US" matches the first entry and gives
        // countryCtx + "_adn_t2.txt". An entry without a colon throws on parts[1]; the error is
        // reported and the next entry is tried. The break is reached only after a match, so the
        // first matching entry wins.
        for (entry in configFileRaw.trim().removePrefix(";").removeSuffix(";").split(";")) {
            if (entry.isBlank()) continue
            try {
                val parts = entry.trim().removePrefix(":").removeSuffix(":").split(":")
                val fileSuffix = parts[0]
                val countries = parts[1].lowercase(Locale.ROOT).trim().removePrefix(",").removeSuffix(",").split(",")
                // With a null countryCode the compared code is "", which matches only a list that
                // contains an empty name.
                if (!countries.contains(countryCode.lowercase(Locale.ROOT))) continue
                configFile = countryCtx + adnSuffix + "_t" + fileSuffix + ".txt"
            } catch (e: Exception) {
                val err = MonetizeException("adsControllerAppConfigFile raw[$configFileRaw] $e")
                ErrorReporter.handler?.onError(err)
                continue
            }
            break
        }
        logAssert("config file:" + configFile)
        configFileName = configFile

        // The config file name is chosen before configStore is built, so every TaggedHolder read
        // below comes from the per-country file.
        configStore = AppConfig(
            activity,
            config.configDataRaw + configFileName,
            config.placementId,
            config.placementName)
        fetchAppConfig("init")

        val mediationRatio = configStore.getFloat(admobMediationRatio)
        // nextFloat() is in [0, 1), so a ratio of 0 never arms mediation and a ratio of 0.99 or
        // more always does. A ratio of 0.5 arms when the draw is below about 0.505.
        val mediationArmed = mediationRatio > AppUtil.random.nextFloat() * 0.99f
        if (config.debugMode) AdManager.setDebugMode(config.debugMode)
        logAssert("[## RELEASE mediationRatio:$mediationRatio -> mediationArmed:$mediationArmed]")

        // The armed state is set only once per process.
        val armedPrefix = "adMobMediationArmed.set($mediationArmed) | ${MediationState.armed} -> "
        // Later controllers in the same process keep the earlier value, so the logged message
        // shows this controller's draw next to the value actually in force.
        if (!MediationState.armedOnce.getAndSet(true)) {
            MediationState.armed = mediationArmed
        }
        val now = System.currentTimeMillis()
        val launchTime = MediationState.launchTime
        val timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        val armedMessage = armedPrefix + MediationState.armed + " [Up:" + AppUtil.formatElapsed(now - launchTime) +
            " from " + AppUtil.formatDate(timeZone, launchTime) + "(TYO)]"
        ErrorReporter.handler?.log(LogPriority.ASSERT, "MonetizeLifeCycleGlobal", armedMessage)

        var adnNames = ""
        // Inside run, put, size, containsKey and entries all refer to adnMap.
        adnMap.run {
            if(!MediationState.armed) {
                val c = updateConfigure2(true)
                val prepared = prepareConfigs(c.first, c.second, c.third, c.fourth)

                // Each list comes back in a weighted random order, so the leading name differs
                // between launches when several names have positive ratios.
                val isAdn1Ratio = sortByRatio(prepared.first)
                val isAdn2Ratio = sortByRatio(prepared.second)
                val rwAdn1Ratio = sortByRatio(prepared.third)
                val rwAdn2Ratio = sortByRatio(prepared.fourth)

                // The top IS1 and RW1 names go in first. The remaining places are then filled from
                // IS1, RW1, IS2 and RW2 in that order, up to three distinct names with a positive
                // ratio.
                val adsNames = LinkedHashSet<String>(3)
                if (isAdn1Ratio.isNotEmpty() && isAdn1Ratio[0].second > 0) adsNames.add(isAdn1Ratio[0].first)
                if (rwAdn1Ratio.isNotEmpty() && rwAdn1Ratio[0].second > 0) adsNames.add(rwAdn1Ratio[0].first)

                for ((key, value) in isAdn1Ratio) {
                    if (adsNames.size == 3) break
                    if (value > 0) adsNames.add(key)
                }
                for ((key, value) in rwAdn1Ratio) {
                    if (adsNames.size == 3) break
                    if (value > 0) adsNames.add(key)
                }
                for ((key, value) in isAdn2Ratio) {
                    if (adsNames.size == 3) break
                    if (value > 0) adsNames.add(key)
                }
                for ((key, value) in rwAdn2Ratio) {
                    if (adsNames.size == 3) break
                    if (value > 0) adsNames.add(key)
                }

                // createAdn keys the map by the network's networkName, which is not always the
                // name in adsNames; an unknown name becomes an AppLovin network.
                for (adsName in adsNames) {
                    val adn = createAdn(adsName)
                    put(adn.first, adn.second)
                }
                // Fewer than three names, for example when every list holds the same two networks,
                // is reported. The map is then topped up from allAdnNames in list order, skipping
                // names already present, until it has three entries or the list runs out.
                if (size < 3) {
                    val errMsg = "AdsController init warning. adsNames:${adsNames} map:${adnMap}"
                    val e = MonetizeException(errMsg)
                    ErrorReporter.handler?.onError(e)
                    for (adnName in allAdnNames) {
                        if (!containsKey(adnName)) {
                            val adn = createAdn(adnName)
                            put(adn.first, adn.second)
                            if (size >= 3) break
                        }
                    }
                }
                for (entry in entries) {
                    adnNames = adnNames + entry.key + ", "
                }
                logInfo("** applyToAdnMap(waterfall) ADN [ $adnNames]")
            }
            else {
                // The mediation set always has three entries. maio takes the middle place only
                // when it is playable and not blocked; otherwise AppLovin comes third.
                put("admobmediationprime", AdMobPrimeAdNetwork(activity,config, this@AdsController, this@AdsController, configStore.getString(admobMedPriGudCache)))

                if(!MaioChecker.getInstance(activity, config).isPlayable() || acpConfig.isMaioBlocked(config.tokenCacheProvider)) {
                    put("admobmediationalt", AdMobAltAdNetwork(activity,config, this@AdsController, this@AdsController, configStore.getString(admobMedAltGudCache)))
                    put("applovin", AppLovinAdNetwork(activity, config, this@AdsController, this@AdsController, configStore.getString(lzdCache)))
                }
                else {
                    put("maio", MaioAdNetwork(activity,config, this@AdsController, this@AdsController, configStore.getString(mrdCache)))
                    put("admobmediationalt", AdMobAltAdNetwork(activity,config, this@AdsController, this@AdsController, configStore.getString(admobMedAltGudCache)))
                }

                for (entry in entries) {
                    adnNames = adnNames + entry.key + ", "
                }
                logInfo("** applyToAdnMap(mediation) ADN [ $adnNames]")
            }
        }

        // Indexing 0 to 2 needs at least three map entries. The waterfall branch reaches three
        // only if allAdnNames offers enough networks; the mediation branch always puts in three.
        val mapToList = adnMap.toList()
        primaryAdn = mapToList[0].second
        alt1Adn = mapToList[1].second
        alt2Adn = mapToList[2].second

        val nanos: Long = ElapsedTime.elapsedSince(start, 1000 * 1000L)
        val args = StringBuilder("=== init debugMode:").append(config.debugMode).append(" END:").append(nanos).append("ms ===")
        logDebug(args.toString())
        Log.wtf("[ADCLog]", args.toString())

        // These fields are assigned after the map is built, so interstitial and reward rounds
        // start at "Prime" with no reward session live.
        initTimeMillis = System.currentTimeMillis()
        currentInterstitial = "Prime"
        currentRewarded = "Prime"
        rewardAlive = AtomicBoolean(false)
        consentStatus = ConsentStatus.UNKNOWN

        if (config.debugMode) {
            Thread(TaskRunnable(this)).start()
        }
    }

    // Needs the prefs value as it stands now. On API 23+ the stream is muted only if it is not
    // muted already, and that case is recorded. Before API 23, setStreamMute is called without
    // recording anything. The ADS_Setting event is logged on every call, muted or not.
    override fun mute()
    {
        // The setting may have changed in the settings dialog since the controller was built.
        muted = MuteAdsPrefs.getInstance(activity).getBoolean(muteAdsKey, false)
        if (muted)
        {
            logDebug("--mute--")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (!audioManager.isStreamMute(streamType))
                {
                    volumeMutedByAds = true

                    // for SDK API 23
                    audioManager.adjustStreamVolume(
                        streamType,
                        AudioManager.ADJUST_MUTE,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
            } else
            {
                audioManager.setStreamMute(streamType, true)
            }
        }

        val params = LinkedHashMap<String, String>()
        params["Mute"] = muted.toString()
        AdsEvent.ADS_Setting.logEvent(params)
    }

    // Does nothing unless the last mute() read muted as true. On API 23+ it unmutes only a stream
    // that mute() itself muted, then clears the flag so a second call does nothing.
    override fun unmute()
    {
        if (muted)
        {
            logDebug("--unmute--")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (volumeMutedByAds)
                {
                    // for SDK API 23
                    audioManager.adjustStreamVolume(
                        streamType,
                        AudioManager.ADJUST_UNMUTE,
                        AudioManager.FLAG_SHOW_UI
                    )
                    volumeMutedByAds = false
                }
            } else
            {
                audioManager.setStreamMute(streamType, false)
            }
        }
    }

    // consentStatus is updated at once on the calling thread; the rest of the consent handling is
    // posted to the main handler as a ConsentUpdateTask.
    fun onConsentUpdated(activity: Activity, isApplicableArea: Boolean, status: ConsentStatus)
    {
        consentStatus = status
        AppUtil.mainHandler.post(ConsentUpdateTask(this, activity, isApplicableArea, status))
    }

    // Synchronized so that two failure callbacks cannot both read the same stage and run the same
    // fallback. Prime goes to Alt1 if its task is set, otherwise to Alt2; Alt1 goes to Alt2; Alt2
    // only logs.
    @Synchronized
    override fun onInterstitialLoadFailed()
    {
        logInfo("onInterstitialLoadFailed $currentInterstitial is failed to load.")

        when (currentInterstitial)
        {
            "Prime" ->
            {
                val alt1Task = interstitialAlt1Task
                if (alt1Task != null)
                {
                    // The stage changes before run(), so a failure that arrives after the task
                    // starts is matched against the new stage, not the old one.
                    currentInterstitial = "Alt1"
                    alt1Task.run()
                    interstitialAlt1Task = null
                } else
                {
                    val alt2Task = interstitialAlt2Task
                    if (alt2Task != null)
                    {
                        currentInterstitial = "Alt2"
                        alt2Task.run()
                        interstitialAlt2Task = null
                    } else
                    {
                        primaryAdn.logError("Prime (Alt1,2 Task is null)")
                    }
                }
            }
            "Alt1" ->
            {
                val runnable = interstitialAlt2Task
                if (runnable != null)
                {
                    currentInterstitial = "Alt2"
                    runnable.run()
                    interstitialAlt2Task = null
                } else
                {
                    alt1Adn.logError("Alt1 (Alt2 Task is null)")
                }
            }
            "Alt2" ->
            {
                alt2Adn.logError("Alt2")
            }
        }
    }

    // Unlike a load failure, this does not use the stored tasks. It loads the next network
    // directly with a one-count latch passed to loadInterstitial2, and starts a thread holding the
    // same latch and this controller. Alt2 has no next network and only logs a warning.
    override fun onInterstitialPlayFailed()
    {
        logInfo("onInterstitialPlayFailed $currentInterstitial is failed to play.")

        val latch : CountDownLatch

        when (currentInterstitial)
        {
            "Prime" ->
            {
                latch = CountDownLatch(1)
                logInfo("interstitial load[C] Alt1 : " + alt1Adn.networkName)
                currentInterstitial = "Alt1"
                alt1Adn.loadInterstitial2(activity, latch)
                Thread(AdReadyRunnable(latch, this)).start()
            }
            "Alt1" ->
            {
                latch = CountDownLatch(1)
                logInfo("interstitial load[C] Alt2 : " + alt2Adn.networkName)
                currentInterstitial = "Alt2"
                alt2Adn.loadInterstitial2(activity, latch)
                Thread(UiTask(latch, this)).start()
            }
            "Alt2" ->
            {
                alt2Adn.logWarn("Alt2")
            }
        }
    }

    // rewardAlive is true only between cancelPending and a run of pendingTask. Outside that
    // window, the callback is reported as a reward error on the current stage's network, and no
    // fallback runs.
    @Synchronized
    override fun onRewardEarned(CID: String)
    {
        if (!rewardAlive.get())
        {
            when (currentReward)
            {
                "Prime" -> primaryAdn.showRewardError("Prime rewardAlive: false $CID")
                "Alt1" -> alt1Adn.showRewardError("Alt1 rewardAlive: false $CID")
                "Alt2" -> alt2Adn.showRewardError("Alt2 rewardAlive: false $CID")
            }
            return
        }

        // The same Prime, Alt1, Alt2 stepping as for interstitial load failures. It uses the
        // reward task aliases, and each task is cleared after it runs.
        when (currentReward)
        {
            "Prime" ->
            {
                val alt1Task = rewardAlt1Task
                if (alt1Task != null)
                {
                    logInfo("reward " + primaryAdn.networkName + " " + CID + " fallback P->1 : " + alt1Adn.networkName)
                    currentReward = "Alt1"
                    alt1Task.run()
                    rewardAlt1Task = null
                } else
                {
                    val alt2Task = rewardAlt2Task
                    if (alt2Task != null)
                    {
                        logInfo("reward " + primaryAdn.networkName + " " + CID + " fallback P->2 : " + alt2Adn.networkName)
                        currentReward = "Alt2"
                        alt2Task.run()
                        rewardAlt2Task = null
                    } else
                    {
                        primaryAdn.showRewardError("Prime $CID")
                    }
                }
            }
            "Alt1" ->
            {
                val runnable = rewardAlt2Task
                if (runnable != null)
                {
                    logInfo("reward " + alt1Adn.networkName + " " + CID + " fallback 1->2 : " + alt2Adn.networkName)
                    currentReward = "Alt2"
                    runnable.run()
                    rewardAlt2Task = null
                } else
                {
                    alt1Adn.showRewardError("Alt1 $CID")
                }
            }
            "Alt2" ->
            {
                alt2Adn.showRewardError("Alt2 $CID")
            }
        }
    }

    // Picks Prime/Alt1/Alt2 names by ratio, skipping networks that are not in the map.
    fun selectAdnNames(adNames: Array<String>, interstitialRatios: List<Pair<String, Int>>, rewardRatios: List<Pair<String, Int>>)
    {
        // Names missing from adnMap are removed from both maps before any pick, so the roles can
        // only name networks that exist.
        val isMap = interstitialRatios.toMap().toMutableMap()
        val rwMap = rewardRatios.toMap().toMutableMap()
        val missing = LinkedHashSet<String>()
        for (key in isMap.keys) {
            if (!adnMap.containsKey(key)) missing.add(key)
        }
        for (key in rwMap.keys) {
            if (!adnMap.containsKey(key)) missing.add(key)
        }
        for (name in missing) {
            isMap.remove(name)
            rwMap.remove(name)
        }

        // First comes from the interstitial weights, and from the reward weights only when none is
        // left; the second and third prefer the reward weights. Each pick is removed from both
        // maps, so the three picks are distinct.
        val first = pickByRatio(isMap) ?: pickByRatio(rwMap)
        first?.let {
            isMap.remove(it)
            rwMap.remove(it)
        }
        val second = pickByRatio(rwMap) ?: pickByRatio(isMap)
        second?.let {
            isMap.remove(it)
            rwMap.remove(it)
        }
        val third = pickByRatio(rwMap) ?: pickByRatio(isMap)

        // Example: IS {admob:3, unityads:1} and RW {maio:2, unityads:1} with all three in the map.
        // First is admob with chance 3/4. Second is then maio with chance 2/3 from RW {maio:2,
        // unityads:1}, and third is unityads, giving [admob, maio, unityads].
        if (first == null || second == null || third == null) {
            logWarn("adapt null. Maybe so different between IS and RW. A:$first B:$second C:$third")
        }

        // A null pick is filled with the first map network whose name is not yet in adNames. The
        // array still holds its earlier contents, so names left from a previous fill also count as
        // taken.
        if (first != null) adNames[0] = first
        else adnMap.values.firstOrNull { !adNames.contains(it.networkName) }?.let { adNames[0] = it.networkName }

        if (second != null) adNames[1] = second
        else adnMap.values.firstOrNull { !adNames.contains(it.networkName) }?.let { adNames[1] = it.networkName }

        if (third != null) adNames[2] = third
        else adnMap.values.firstOrNull { !adNames.contains(it.networkName) }?.let { adNames[2] = it.networkName }
    }

    fun fetchAppConfig(caller: String)
    {
        // Debug mode uses an expiry of 0. Otherwise the stored minutes are turned into seconds
        // with a floor of the default: a stored 60 gives 3600, which is raised to 21600.
        val expireSeconds: Long = if (config.debugMode) {
            0L
        } else {
            val defaultSeconds = configExpireMinutes.defaultValue * 60L
            (configStore.getLong(configExpireMinutes) * 60L).coerceAtLeast(defaultSeconds)
        }
        configStore.fetch(activity, expireSeconds) { didFetch: Boolean, fetched: Boolean ->
            logInfo("$caller ~ appConfig() didFetch:$didFetch fetched:$fetched")
        }
    }

    fun attachAdns(adNames: Array<String>)
    {
        // Each later lookup passes the names already chosen, so a missing name is replaced by a
        // network not yet holding a role when one exists.
        primaryAdn = findAdn(adNames[0])
        alt1Adn = findAdn(adNames[1], primaryAdn.networkName)
        alt2Adn = findAdn(adNames[2], primaryAdn.networkName, alt1Adn.networkName)

        // Assign role
        primaryAdn.interstitialRole = "Prime"
        alt1Adn.interstitialRole = "Alt1"
        alt2Adn.interstitialRole = "Alt2"

        logInfo("attach() ${adNames.contentToString()} -> [P:" + primaryAdn.networkName + ", A1:" + alt1Adn.networkName + ", A2:" + alt2Adn.networkName + "]")
    }

    // Lookup order: the exact key; then the first map entry whose networkName is not in avoidList,
    // reported as a warning; then the map's first entry, reported as an error. The last step
    // throws if the map is empty.
    fun findAdn(adnName: String, vararg avoidList: String): AdNetworkBase
    {
        adnMap[adnName]?.let { return it }

        logWarn("getAdn() $adnName does NOT exist in $adnMap")
        for (entry in adnMap) {
            val anotherAdn = entry.value
            if (!avoidList.contains(anotherAdn.networkName)) {
                val err2 = StateException("WARN getAdn($adnName, ${avoidList.contentToString()}) -> ${anotherAdn.networkName}")
                ErrorReporter.handler?.onError(err2)
                return anotherAdn
            }
        }

        val anotherAdn = adnMap.toList()[0].second
        val errMsg = "ERROR getAdn($adnName, ${avoidList.contentToString()}) can't find. -> ${anotherAdn.networkName}"
        ErrorReporter.handler?.onError(
            MonetizeException(errMsg)
        )
        return anotherAdn
    }

    fun prepareConfigs(is1Raw: String, is2Raw: String, rw1Raw: String, rw2Raw: String):
        Tuple4<List<Pair<String, Int>>, List<Pair<String, Int>>, List<Pair<String, Int>>, List<Pair<String, Int>>>
    {
        logInfo("IS1_Config:[$is1Raw] / IS2_Config:[$is2Raw]")
        val is1 = parseConfig("IS1", is1Raw, allAdnNames)
        val is2 = parseConfig("IS2", is2Raw, allAdnNames).toMutableList()
        logInfo(" -> IS1 $is1 / IS2 $is2")
        logInfo("RW1_Config:[$rw1Raw] / RW2_Config:[$rw2Raw]")
        val rw1 = parseConfig("RW1", rw1Raw, allAdnNames)
        val rw2 = parseConfig("RW2", rw2Raw, allAdnNames).toMutableList()
        logInfo(" -> RW1 $rw1 / RW2 $rw2")

        // Networks with a zero ratio anywhere are avoided everywhere.
        val avoided = LinkedHashSet<String>()
        for ((name, ratio) in is1) if (ratio <= 0) avoided.add(name)
        for ((name, ratio) in is2) if (ratio <= 0) avoided.add(name)
        for ((name, ratio) in rw1) if (ratio <= 0) avoided.add(name)
        for ((name, ratio) in rw2) if (ratio <= 0) avoided.add(name)

        val is1List = ArrayList<Pair<String, Int>>()
        val is2List = ArrayList<Pair<String, Int>>()
        val rw1List = ArrayList<Pair<String, Int>>()
        val rw2List = ArrayList<Pair<String, Int>>()
        val usable = LinkedHashSet<String>()
        for (pair in is1) {
            if (!avoided.contains(pair.first)) {
                is1List.add(pair)
                usable.add(pair.first)
            }
        }
        for (pair in is2) {
            if (!avoided.contains(pair.first)) {
                is2List.add(pair)
                usable.add(pair.first)
            }
        }
        for (pair in rw1) {
            if (!avoided.contains(pair.first)) {
                rw1List.add(pair)
                usable.add(pair.first)
            }
        }
        for (pair in rw2) {
            if (!avoided.contains(pair.first)) {
                rw2List.add(pair)
                usable.add(pair.first)
            }
        }

        // Three usable names are enough for init to fill its map, so the filtered lists are
        // returned unchanged.
        if (usable.size >= 3) {
            logInfo(" '-> IS1 $is1List / IS2 $is2List")
            logInfo(" '-> RW1 $rw1List / RW2 $rw2List")
            return Tuple4(is1List, is2List, rw1List, rw2List)
        }

        // Example with every raw value at its default "admob:0,": admob is avoided and nothing is
        // usable. IS2 and RW2 then get every other name in allAdnNames with ratio 1, while IS1 and
        // RW1 stay empty.
        var isAdded = ""
        for (name in allAdnNames) {
            // is2.toMap() is rebuilt on each pass, so a name appended earlier in this loop is not
            // added twice.
            if (!is2.toMap().containsKey(name) && !avoided.contains(name)) {
                is2.add(name to 1)
                isAdded = isAdded + name + ":1,"
            }
        }
        logWarn(" -> lack of adn. IS2 added [$isAdded]")
        // The lists are rebuilt from the extended is2 and rw2, again without avoided names. The
        // result is returned even if it still has fewer than three names.
        is1List.clear()
        is2List.clear()
        for (pair in is1) {
            if (!avoided.contains(pair.first)) is1List.add(pair)
        }
        for (pair in is2) {
            if (!avoided.contains(pair.first)) is2List.add(pair)
        }

        var rwAdded = ""
        for (name in allAdnNames) {
            if (!rw2.toMap().containsKey(name) && !avoided.contains(name)) {
                rw2.add(name to 1)
                rwAdded = rwAdded + name + ":1,"
            }
        }
        logWarn(" -> lack of adn. RW2 added [$rwAdded]")
        rw1List.clear()
        rw2List.clear()
        for (pair in rw1) {
            if (!avoided.contains(pair.first)) rw1List.add(pair)
        }
        for (pair in rw2) {
            if (!avoided.contains(pair.first)) rw2List.add(pair)
        }

        logInfo(" '-> IS1 $is1List / IS2 $is2List")
        logInfo(" '-> RW1 $rw1List / RW2 $rw2List")
        return Tuple4(is1List, is2List, rw1List, rw2List)
    }

    // Parses "name:ratio,name:ratio" into pairs sorted by ratio, highest first.
    fun parseConfig(tag: String, raw: String, adnList: Array<String>): List<Pair<String, Int>>
    {
        val ratios = LinkedHashMap<String, Int>()
        // Empty items are skipped, so a doubled comma, as in "admob:0,,maio:0", does no harm.
        for (item in raw.trim().removePrefix(",").removeSuffix(",").split(",")) {
            if (item.isNotEmpty()) {
                val parts = item.split(":")
                val name = parts[0]
                var ratio: Int
                try {
                    // An item without a colon or with a non-integer ratio is reported and counted
                    // with ratio 1.
                    ratio = parts[1].toInt()
                } catch (e: Exception) {
                    logWarn("$tag rawData: $raw")
                    ErrorReporter.handler?.onError(e)
                    ratio = 1
                }
                // Names not in adnList are dropped with a warning. A repeated name keeps its first
                // position but takes its last ratio.
                if (adnList.contains(name)) {
                    if (ratio <= 0) {
                        logInfo("$tag avoid: $name")
                        ratio = 0
                    }
                    ratios[name] = ratio
                    continue
                }
                logWarn("$tag $name is NOT contained in adnList ${adnList.contentToString()}")
            }
        }
        // The sort is stable, so equal ratios keep their order in the config. For example,
        // "admob:3,maio:0,foo:2" with foo not in adnList gives [(admob,3), (maio,0)].
        return ratios.toList().sortedByDescending { it.second }
    }

    fun createAdn(adnName: String): Pair<String, AdNetworkBase>
    {
        // Only chartboost and tapjoy are built without a cache string from configStore.
        val adn = when (adnName) {
            "unityads" -> UnityAdsNetwork(activity, config, this, this, configStore.getString(updCache))
            "maio" -> MaioAdNetwork(activity, config, this, this, configStore.getString(mrdCache))
            "admob" -> AdMobAdNetwork(activity, config, this, this, configStore.getString(gudCache))
            "applovin" -> AppLovinAdNetwork(activity, config, this, this, configStore.getString(lzdCache))
            "chartboost" -> ChartboostNetwork(config, this, this)
            "tapjoy" -> TapjoyAds(activity, config,this,this)
            else ->
            {
                val adn = AppLovinAdNetwork(activity, config,this,this, configStore.getString(lzdCache))
                val s = "IMPOSSIBLE initiateAdsNetwork $adnName -> " + adn.networkName
                logError(s)
                val e = MonetizeException(s)
                // In debug mode an unknown name throws out of the constructor; in release it is
                // reported and AppLovin is used in its place.
                if (config.debugMode) throw e else ErrorReporter.handler?.onError(e)
                adn
            }
        }

        return adn.networkName to adn
    }

    // Clears only the interstitial fallback tasks; the reward tasks and currentInterstitial are
    // left as they are. The event records all three network names and the wait time.
    fun giveUpShowingAds(awaitTime: Long)
    {
        interstitialAlt1Task = null
        interstitialAlt2Task = null
        logInfo("Give up showing ads. IsAlt1Task, IsAlt2Task were set null.")
        val networkNames = primaryAdn.networkName + "/" + alt1Adn.networkName + "/" + alt2Adn.networkName
        val params = LinkedHashMap<String, String>()
        params["NetworkNames"] = networkNames
        params["AwaitTime"] = awaitTime.toString()
        AdsEvent.ADS_InterstitialTimeUp.logEvent(params)
    }

    fun logAssert(message: String)
    {
        ErrorReporter.handler?.log(LogPriority.ASSERT, "AdsController", message)
    }

    fun logDebug(message: String)
    {
        ErrorReporter.handler?.log(LogPriority.DEBUG, "AdsController", message)
    }

    fun logError(message: String)
    {
        ErrorReporter.handler?.log(LogPriority.ERROR, "AdsController", message)
    }

    fun logInfo(message: String)
    {
        ErrorReporter.handler?.log(LogPriority.INFO, "AdsController", message)
    }

    // Debug output of the map keys and the two role orders as they stand, including empty strings
    // in roles not yet filled.
    fun logAdnState()
    {
        var adnNames = ""
        for (entry in adnMap.entries) {
            adnNames = adnNames + entry.key + ", "
        }
        logDebug("** ADN    Map  [ $adnNames]")
        logDebug("** inter- Name [P:" + interstitialNames[0] + " A1:" + interstitialNames[1] + " A2:" + interstitialNames[2] + "]")
        logDebug("** reward Name [P:" + rewardNames[0] + " A1:" + rewardNames[1] + " A2:" + rewardNames[2] + "]")
    }

    fun logWarn(message: String)
    {
        ErrorReporter.handler?.log(LogPriority.WARN, "AdsController", message)
    }

    // Weighted random pick; null when all ratios are zero.
    fun pickByRatio(ratios: Map<String, Int>): String?
    {
        // Walks the map in iteration order and returns the first key whose running total exceeds a
        // random draw. Example: {admob:3, unityads:1} has total 4; a draw of 0 to 2 gives admob
        // and a draw of 3 gives unityads. An empty map also gives null.
        var randLower = 0
        var totalRatio = 0
        for (entry in ratios.entries)
            totalRatio += entry.value

        if (totalRatio > 0)
        {
            val randUpper = AppUtil.random.nextInt(totalRatio)
            for (entry in ratios.entries)
            {
                randLower += entry.value
                if (randUpper < randLower) return entry.key
            }
        }
        return null
    }

    // Builds a weighted random order without replacement: each round picks one remaining key with
    // pickByRatio and moves its pair to the result. For [(admob,3), (unityads,1)], admob comes
    // first with chance 3/4.
    fun sortByRatio(list: List<Pair<String, Int>>): List<Pair<String, Int>>
    {
        val copyMap = list.toMap().toMutableMap()
        val ratios = ArrayList<Pair<String, Int>>()
        var whileCount = 0

        while (copyMap.isNotEmpty())
        {
            val randKey = pickByRatio(copyMap)
            if (randKey != null)
            {
                for (r in list) if (r.first == randKey)
                {
                    ratios.add(r)
                    copyMap.remove(randKey)
                    break
                }
            }

            // 無限ループ防止の安全処理
            if (whileCount > 100) break
            whileCount++
        }
        // A pair that is never picked, such as one with ratio 0, leaves the sizes unequal. The
        // loop then stops at its cap, and the whole input is appended after the picked pairs, so
        // every name still appears.
        if (list.size != ratios.size)
        {
            val errMsg =  "sortByRatio size mismatch $list -> $ratios"
            val e = MonetizeException(errMsg)
            ErrorReporter.handler?.onError(e)
            logError(errMsg)
            ratios.addAll(list)
        }
        logDebug("sortByRatio $list -> $ratios")

        return ratios
    }

    fun updateConfigure2(isInit: Boolean): Tuple4<String, String, String, String>
    {
        val caller = if (isInit) "init" else "resume"
        if (config.debugMode) AdManager.setDebugMode(config.debugMode)

        // Both blocked cases append ",maio:0". parseConfig then gives maio a ratio of 0, and
        // prepareConfigs removes maio from all four lists. The doubled comma after a default such
        // as "admob:0," is skipped as an empty item.
        if (acpConfig.isMaioBlocked(config.tokenCacheProvider)) {
            val configs = Tuple4(
                configStore.getString(interstitial1Config) + ",maio:0",
                configStore.getString(interstitial2Config) + ",maio:0",
                configStore.getString(reward1Config) + ",maio:0",
                configStore.getString(reward2Config) + ",maio:0")
            logDebug("updateConfigure($caller) [### AdnCrashPrevent.maio $configFileName ###] config:$configs")
            return configs
        }
        if (!MaioChecker.getInstance(activity, config).isPlayable()) {
            val configs = Tuple4(
                configStore.getString(interstitial1Config) + ",maio:0",
                configStore.getString(interstitial2Config) + ",maio:0",
                configStore.getString(reward1Config) + ",maio:0",
                configStore.getString(reward2Config) + ",maio:0")
            logDebug("updateConfigure($caller) [### MaioPlayable(false) $configFileName ###] config:$configs")
            return configs
        }
        // Only when maio is neither blocked nor unplayable are the four raw strings returned
        // unchanged.
        val configs = Tuple4(
            configStore.getString(interstitial1Config),
            configStore.getString(interstitial2Config),
            configStore.getString(reward1Config),
            configStore.getString(reward2Config))
        logDebug("updateConfigure($caller) [### normal $configFileName ###] config:$configs")
        return configs
    }

    // What MainActivity and the screen call on the controller.

    val adsConfig: AdsConfig get() = config

    // The reward fallback under the names the controller's own code uses; the screen's tasks set
    // the fields above.
    var rewardAlt1Task: Runnable?
        get() = rewardedAlt1Task
        set(value) { rewardedAlt1Task = value }

    // Reads and writes go straight to rewardedAlt2Task, so clearing one name clears the other.
    var rewardAlt2Task: Runnable?
        get() = rewardedAlt2Task
        set(value) { rewardedAlt2Task = value }

    // Alias of currentRewarded, which init sets to "Prime".
    var currentReward: String
        get() = currentRewarded
        set(value) { currentRewarded = value }

    /** Ends the live reward session; removed when a new reward request starts. */
    @JvmField val pendingTask = Runnable { rewardAlive.set(false) }

    /** A reward request starts: the previous session's end is dropped and the session is live. */
    fun cancelPending(task: Runnable?) {
        // removeCallbacks drops a pendingTask still queued on the main handler, so an end
        // scheduled for the previous session cannot close the new one.
        if (task != null) AppUtil.mainHandler.removeCallbacks(task)
        rewardAlive.set(true)
    }

    /** The screen waited [awaitSeconds] for an interstitial in vain. */
    fun onInterstitialTimeUp(awaitSeconds: Long) = giveUpShowingAds(awaitSeconds)

    /** Set by MainActivity: true between onResume and onStop. */
    val isForeground = AtomicBoolean(false)

    /** Hands the resumed activity to every network. */
    val activityHolder = ActivityHolder()

    // Inner class, so attach reaches the current adnMap and passes the activity to every network
    // in it, including any that hold no role.
    inner class ActivityHolder {
        fun attach(activity: Activity) {
            for (adn in adnMap.values) adn.attach(activity)
        }
    }

    // Both getters return the arrays themselves, not copies, so fillOrder(primaryOrder, ...)
    // writes into interstitialNames, which applyOrder then reads.
    val primaryOrder: Array<String> get() = interstitialNames
    val secondaryOrder: Array<String> get() = rewardNames

    fun load(caller: String) = fetchAppConfig(caller)

    fun readWeights(isInit: Boolean) = updateConfigure2(isInit)

    fun parseWeights(is1Raw: String, is2Raw: String, rw1Raw: String, rw2Raw: String) =
        prepareConfigs(is1Raw, is2Raw, rw1Raw, rw2Raw)

    fun fillOrder(adNames: Array<String>, interstitialRatios: List<Pair<String, Int>>, rewardRatios: List<Pair<String, Int>>) =
        selectAdnNames(adNames, interstitialRatios, rewardRatios)

    /** Gives the networks their Prime/Alt1/Alt2 roles from the interstitial order. */
    fun applyOrder() {
        // Expects interstitialNames to be filled first. Otherwise findAdn is asked for "" and
        // falls back through its search order.
        attachAdns(interstitialNames)
        logAdnState()
    }

    fun log(message: String) = logInfo(message)

    fun logPreload(message: String) = logDebug(message)

    // These reflect the latest assignment, from init or from attachAdns.
    val primeAd: AdNetworkBase get() = primaryAdn
    val secondAd: AdNetworkBase get() = alt1Adn
    val thirdAd: AdNetworkBase get() = alt2Adn

    /** Last time the screen tried a pre-load (at most once a minute). */
    @Volatile
    var lastPreloadTime = 0L

    // Returns the holder, not the value, so the caller reads the interval through configStore with
    // the default of 12.
    val intervalKey get() = interstitialTimeValue

    /** The interstitial round starts at Prime with no fallback armed. */
    val idleState = "Prime"

    // Resets the interstitial round. Setting the stage and clearing both fallback tasks together
    // keeps a stale task from running in the new round.
    fun setState(state: String) {
        currentInterstitial = state
        interstitialAlt1Task = null
        interstitialAlt2Task = null
    }

    // Alias of currentInterstitial, the value onInterstitialLoadFailed and
    // onInterstitialPlayFailed switch on.
    var currentUnitName: String
        get() = currentInterstitial
        set(value) { currentInterstitial = value }

    // Alias of interstitialAlt1Task, which onInterstitialLoadFailed runs once when Prime fails to
    // load.
    var primeStateListener: Runnable?
        get() = interstitialAlt1Task
        set(value) { interstitialAlt1Task = value }

    // Alias of interstitialAlt2Task, which onInterstitialLoadFailed runs once when Alt1 fails, or
    // when Prime fails and no Alt1 task is set.
    var postStateListener: Runnable?
        get() = interstitialAlt2Task
        set(value) { interstitialAlt2Task = value }

    // Reflects the preference as of construction or the last mute() call, not a fresh read.
    val isMuted: Boolean get() = muted

    // Same as onConsentUpdated: the status is stored at once and the rest is posted to the main
    // handler.
    fun setConsent(activity: Activity, isApplicableArea: Boolean, status: ConsentStatus) =
        onConsentUpdated(activity, isApplicableArea, status)
}
