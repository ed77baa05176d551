/*
 * Loads and shows AdMob interstitial, rewarded-interstitial and rewarded ads for one network,
 * driven by remote config held in appConfig. Each load call takes a mutable list of zones and
 * consumes it: it removes the head and loads that unit. A failed load recurses with whatever
 * remains, until one unit loads or the list is empty, and then a load failure is reported.
 * Interstitial loads signal success by counting down the caller's CountDownLatch, after which
 * showInterstitialInUi shows whichever ad is set; rewarded ads are shown straight from their load
 * callback. Until updateConsent sets adProvider, every request uses the non-personalized
 * AdRequest. A pre-loaded interstitial, when present, replaces the normal load and is consumed
 * when shown.
 */
package ads

import valvabex.AdType
import valvabex.AdsConfig
import valvabex.RisDelivery
import valvabex.DeliveryStrategy
import valvabex.InterstitialHistory
import valvabex.MaioEventListener
import valvabex.MaioStateListener
import valvabex.ShowInterstitialTask
import valvabex.ZoneConfig
import valvabex.getHashedDeviceId
import android.app.Activity
import android.content.Context
import android.os.DeadObjectException
import android.widget.Toast
import ads.AdNetworkBase.AdEntryPoint
import ads.AdNetworkBase.RewardKind
import b5.InterstitialAd
import b5.InterstitialAdLoadCallback
import com.talderix.MonetizeException
import com.talderix.easysudokudiagonal.R
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import i5.RewardedAd
import i5.RewardedAdLoadCallback
import j5.RewardedInterstitialAd
import j5.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import l.AdsConfigAdMob
import l6.MobileAdsSettings
import app.config.ConfigKey
import app.ui2.ToastRunnable
import u4.AdRequest
import u4.RequestConfiguration
import app.collections.AppUtil
import app.error2.ErrorReporter
import logging.LogPriority
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AdMob implementation of [AbstractAdNetwork].
 */
abstract class AbstractAdMob(
    context: Context,
    config: AdsConfig,
    stateListener: MaioStateListener,
    eventListener: MaioEventListener,
    adUnitName: String,
    val adMobCfg: AdsConfigAdMob,
    networkName: String,
    val tag: String
) : AbstractAdNetwork(
    networkName,
    config.appName,
    stateListener,
    eventListener,
    config.eventLogger,
    config.lifeProvider,
    config.consentSettings,
    config.isDebug,
) {
    /**
     * IS loads skippable units through buildInterstitialSteps and loadInterstitial; RIS loads
     * rewarded-interstitial units through loadRewardInterstitial.
     */
    enum class InterstitialType { IS, RIS }

    /**
     * Returned as the request for every load once updateConsent receives PERSONALIZED consent.
     */
    abstract fun getPersonalizedConfig(): AdRequest
    /**
     * Used for NON_PERSONALIZED and UNKNOWN consent, and as the fallback in getRequestConfig while
     * no consent has been applied.
     */
    abstract fun getNonPersonalizedConfig(): AdRequest
    /**
     * Called by updateConsent after adProvider is chosen and before the test-device check.
     */
    abstract fun initConsent(activity: Activity, isForeGround: Boolean, consentStatus: ConsentStatus)
    /**
     * Passed as the placement to every load-failure, show-failure and logEvent call; null unless a
     * subclass overrides it.
     */
    open fun getPlacement(): String? = null

    /**
     * Null until updateConsent runs; getRequestConfig reads it on every load.
     */
    var adProvider: AdRequest? = null

    /**
     * Source of the ratios, zone lists and history thresholds read below; initialize refreshes it.
     */
    val appConfig = RisDelivery(context, config.configName, adUnitName, config.configVersion, config.configDefaults, tag, adMobCfg.adUnits)

    val adNetworkName = "admob"
    val noAdapterName = "ND"
    val testDeviceMessage = "Test device is not set up in debug mode !!"

    /**
     * Each holds the last successful load of its kind and is cleared before a new load of that
     * kind, so the show paths see null while a load is pending or after it failed.
     */
    var interstitialAd: InterstitialAd? = null
    var rewardedInterstitialAd: RewardedInterstitialAd? = null
    var rewardedAd: RewardedAd? = null
    /**
     * Set only by preLoadInterstitial on success and cleared once shown; while it is set,
     * loadInterstitialInUi skips the network load.
     */
    var preLoadedAd: PreLoadedAd? = null
    /**
     * Prefixed to show-failure reasons that come from the pre-load path.
     */
    val preLoadPrefix = "PRE_LOAD_"
    // true when the next interstitial is to be shown from the pre-loaded ad
    val preLoading: AtomicBoolean = AtomicBoolean()
    /**
     * Evaluated once on first access, so a later config refresh does not change whether
     * pre-loading is on; the default ratio of 0.0 leaves it off.
     */
    val preLoadEnabled by lazy { appConfig.getFloat(preLoadInterstitialRatio) > 0.0f }
    /**
     * Snapshot of the configured ad units; preLoadInterstitial only ever uses its first entry.
     */
    val preLoadAdUnits by lazy { adMobCfg.adUnits.toList() }

    /**
     * timestamp is wall-clock milliseconds from System.currentTimeMillis, which shouldRetry
     * subtracts from the caller's timestamp.
     */
    class PreLoadedAd(var timestamp: Long, var ad: InterstitialAd)

    /**
     * Property view over preLoadedAd; reads and writes go straight to that field.
     */
    var mPreLoadedAd: PreLoadedAd?
        get() = preLoadedAd
        set(value) { preLoadedAd = value }

    fun preLoadUnits(): List<ZoneConfig> = preLoadAdUnits

    companion object {
        /** The callbacks' static form of [logLoadError]. */
        fun logLoadError(manager: AbstractAdMob, str: String, adError: AdError?) = manager.logLoadError(str, adError)

        /**
         * Alias for preLoadInterstitialRatio.
         */
        val pliRatio get() = preLoadInterstitialRatio

        /**
         * Read by initialize; the default 360 is multiplied by 60 there.
         */
        @JvmField
        val cacheExpiry = ConfigKey("CEX", 6L * 60L)
        /**
         * Parsed by parseRatio in buildInterstitialSteps; a result above 1 turns on the waterfall
         * over skippable zones.
         */
        @JvmField
        val interstitialRatio = ConfigKey("IS_ZSR", "1:1,")
        /**
         * Same role as interstitialRatio, but for REWARD_NOT_SKIPPABLE zones in loadReward.
         */
        @JvmField
        val rewardRatio = ConfigKey("RW_ZSR", "1:1,")
        /**
         * When false, loadInterstitialInUi never considers rewarded interstitials.
         */
        @JvmField
        val risArmed = ConfigKey("RIS_ARMED", false)
        /**
         * Parsed into the maximum number of rewarded-interstitial zones to try.
         */
        @JvmField
        val risRatio = ConfigKey("RIS_ZSR", "1:1")
        /**
         * Any value above 0.0 enables pre-loading through preLoadEnabled.
         */
        @JvmField
        val preLoadInterstitialRatio = ConfigKey("PLI_RATIO", 0.0f)
    }

    /**
     * Skippable interstitial units to try in order: a waterfall of up to N units when the
     * configured ratio is above 1, otherwise a single unit picked by ratio.
     */
    fun buildInterstitialSteps(): MutableList<ZoneConfig> {
        val adUnits = ArrayList<ZoneConfig>()
        // A null parse falls back to one step. For example, if parseRatio gives 3, the waterfall
        // below collects at most the first three skippable zones in descZones order.
        val skippableRatio = parseRatio(appConfig.getString(interstitialRatio)) ?: 1
        val strategy = if (skippableRatio > 1) DeliveryStrategy.WATER_FALL else DeliveryStrategy.SINGLE
        when (strategy) {
            DeliveryStrategy.WATER_FALL -> {
                for (entry in appConfig.descZones) {
                    if (entry.type == AdType.INTERSTITIAL_SKIPPABLE) {
                        adUnits.add(entry)
                        // Stops once the list holds skippableRatio units; if fewer zones match,
                        // the list just stays shorter.
                        if (adUnits.size == skippableRatio) break
                    }
                }
            }
            DeliveryStrategy.SINGLE -> {
                val skippableZones = appConfig.skippableZoneSet
                // selectByRatio picks one zone from the zone set's zones and ratio; a null pick
                // leaves the list empty here.
                val skippableZone = selectByRatio(skippableZones.first, skippableZones.second)
                if (skippableZone != null) adUnits.add(skippableZone)
            }
        }
        // The method never returns an empty list: the first skippable zone is used and the empty
        // case is reported, because loadInterstitial treats an empty list as an error path.
        if (adUnits.size == 0) {
            adUnits.add(appConfig.firstSkippableZone())
            ErrorReporter.report(MonetizeException("adUnits size is 0. -> $adUnits"))
        }
        return adUnits
    }

    /**
     * Maps a mediation adapter class name to a short network label. Known substrings win first.
     * Otherwise a name under com.google.ads.mediation. yields its fifth dot segment, so
     * com.google.ads.mediation.foo.FooAdapter gives foo. Any other dotted name yields its second
     * segment, so x.bar.Adapter gives bar. Null or undotted names give noAdapterName.
     */
    fun resolveAdapterName(mediationAdapterClassName: String?): String {
        val adapter = when {
            // The substring checks are case-sensitive and run in this order, so a name containing
            // both adcolony and applovin maps to adcolony.
            mediationAdapterClassName?.contains("adcolony") == true -> "adcolony"
            mediationAdapterClassName?.contains("applovin") == true -> "applovin"
            mediationAdapterClassName?.contains("unity") == true -> "unityads"
            else -> {
                val split = mediationAdapterClassName?.split(".")
                when {
                    mediationAdapterClassName?.contains("com.google.ads.mediation.") == true -> {
                        if (split != null && split.size > 4) split[4] else null
                    }
                    split != null && split.size > 1 -> split[1]
                    else -> null
                }
            }
        }

        if (isTestMode) logAssert("mediationAdapterClassName:$mediationAdapterClassName -> $adapter")
        return adapter ?: noAdapterName
    }

    /**
     * Names for show-time error codes; a null error or an unlisted code gives N/D.
     */
    fun showErrorName(error: AdError?) = when (error?.code) {
        0 -> "INTERNAL_ERROR"
        1 -> "AD_REUSED"
        2 -> "NOT_READY"
        3 -> "APP_NOT_FOREGROUND"
        4 -> "MEDIATION_SHOW_ERROR"
        else -> "N/D"
    }

    /**
     * Names for load error codes. The same numbers mean different things than in showErrorName,
     * which is why logLoadError picks the table by error type.
     */
    fun loadErrorName(error: LoadAdError?) = when (error?.code) {
        0 -> "INTERNAL_ERROR"
        1 -> "INVALID_REQUEST"
        2 -> "NETWORK_ERROR"
        3 -> "NO_FILL"
        8 -> "APP_ID_MISSING"
        10 -> "REQUEST_ID_MISMATCH"
        9 -> "MEDIATION_NO_FILL"
        else -> "N/D"
    }

    /**
     * Looks the unit id up in appConfig's zones and returns that zone's name, or null for a null
     * id or an unknown unit.
     */
    fun getAdUnitName(adUnit: String?): String? {
        if (adUnit == null) return null
        val zoneConfig = appConfig.getZoneFrom(adUnit)
        return zoneConfig?.name
    }

    /**
     * Tries the zones in adUnits one at a time and consumes the caller's list. The head is removed
     * and loaded, and a failure recurses with the rest. Only a success counts down particle; when
     * the list runs out in the failure callback, onInterstitialLoadFailure is reported and
     * particle is not touched here.
     */
    @Synchronized
    fun loadInterstitial(context: Context, adUnits: MutableList<ZoneConfig>, particle: CountDownLatch) {
        // Captured per attempt, so the logged duration covers only the unit that loaded, not the
        // whole waterfall.
        val startTime = System.nanoTime()
        interstitialAd = null

        // The callback captures adUnits by reference, so the recursive retry sees the list already
        // shortened by this attempt.
        val callback = object : InterstitialAdLoadCallback() {
            // @Synchronized on a callback method locks the callback object, not this network
            // instance.
            @Synchronized
            override fun onAdLoaded(ad: InterstitialAd?) {
                interstitialAd = ad
                val className = ad?.responseInfo?.mediationAdapterClassName
                val mediation1 = resolveAdapterName(className)
                val avail1 = getAdUnitName(interstitialAd?.adUnitId)
                val endTime = System.nanoTime()
                // Converts nanoseconds to milliseconds: 2,500,000,000 ns logs as 2500ms.
                val duration = (endTime - startTime) / 1000000L

                logInfo("Interstitial onAdLoaded($mediation1/$avail1) dur: ${duration}ms will show Interstitial Ads")
                // Passes the System.nanoTime end stamp, not wall-clock time.
                updateLoadTimes(endTime)

                // interstitialAd is already assigned when the waiter on particle is released.
                particle.countDown()
            }

            @Synchronized
            override fun onAdFailedToLoad(adError: LoadAdError) {
                interstitialAd = null
                logLoadError("Interstitial onAdFailedToLoad()", adError)

                // This attempt already removed its unit, so recursion moves to the next zone. With
                // three zones, two failures leave one zone for a third attempt.
                if (adUnits.isNotEmpty()) {
                    logInfo(" '-call loadInterstitial() recursively[${adUnits.size}].")
                    loadInterstitial(context, adUnits, particle)
                } else {
                    val error = loadErrorName(adError)
                    logInfo(" '-call onInterstitialLoadFailure() $error adUnits is empty")
                    // The unit name is null because the failing unit was already removed from the
                    // list.
                    onInterstitialLoadFailure(adNetworkName, null, error, getPlacement())
                }
            }
        }

        if (adUnits.isNotEmpty()) {
            val message = "Interstitial loading[${adUnits.size}]..."
            // Removing the unit before the load is what keeps a retry from looping on the same
            // unit.
            val adUnit = adUnits.removeAt(0)
            logInfo("$message -> (${adUnit})")
            try {
                InterstitialAd.load(context, adUnit.adUnitId, getRequestConfig(), callback)
            } catch (e: DeadObjectException) {
                logWarning("InterstitialAd.load caught DeadObjectException to prevent crash")
                onInterstitialLoadFailure(adNetworkName, adUnit.name, "UNKNOWN", getPlacement())
                val myException = MonetizeException("InterstitialAd.load caught DeadObjectException to prevent crash")
                myException.addSuppressed(e)
                ErrorReporter.handler?.reportError(myException)
            }
        } else {
            // Reached only when the caller passes an empty list; buildInterstitialSteps and the
            // RIS branch never do.
            logInfo(" '-call onInterstitialLoadFailure() adUnits is empty. This is NOT supposed to be called!!")
            onInterstitialLoadFailure(adNetworkName, null, "NOT_SUPPOSED", getPlacement())
        }
    }

    /**
     * Falls back to non-personalized requests until updateConsent has set adProvider.
     */
    fun getRequestConfig(): AdRequest = adProvider ?: getNonPersonalizedConfig()

    final override fun initialize(context: Context) {
        // Worked numbers: with the default 360 the value is 360 * 60 = 21600, and a smaller
        // configured value is raised to that same 21600 floor. Test mode passes 0.
        val cexms = if (isTestMode) 0L else (appConfig.getLong(cacheExpiry) * 60L).coerceAtLeast(cacheExpiry.defaultValue * 60L)
        appConfig.fetchAndRefresh(context, cexms)
    }

    final override fun updateConsent(activity: Activity, isForeGround: Boolean, consentStatus: ConsentStatus) {
        // UNKNOWN consent is treated like NON_PERSONALIZED.
        adProvider = when (consentStatus) {
            ConsentStatus.PERSONALIZED -> getPersonalizedConfig()
            ConsentStatus.NON_PERSONALIZED, ConsentStatus.UNKNOWN -> getNonPersonalizedConfig()
        }

        initConsent(activity, isForeGround, consentStatus)

        // The result is ignored here; the call is made for the test-mode device setup and toast.
        checkTestDevice(activity)
    }

    /**
     * Loads one interstitial from the first pre-load unit into preLoadedAd for a later show. There
     * is no waterfall: a failure clears preLoadedAd and logs, and the next call to this method
     * starts again.
     */
    @Synchronized
    override fun preLoadInterstitial(activity: Activity) {
        preLoadInProgress = false
        val appContext: Context = activity.applicationContext
        // In test mode on an unrecognised device, nothing is loaded and the case is reported.
        if (checkTestDevice(appContext)) {
            val monetizeException = MonetizeException(testDeviceMessage)
            ErrorReporter.handler?.reportError(monetizeException)
            return
        }

        if (preLoadAdUnits.isNotEmpty()) {
            val sn = preLoadAdUnits[0]
            val startTime = System.nanoTime()
            val callback = object : InterstitialAdLoadCallback() {
                @Synchronized
                override fun onAdFailedToLoad(p0: LoadAdError) {
                    preLoadedAd = null
                    preLoadInProgress = false
                    logLoadError("preLoadInterstitial onAdFailedToLoad[$retryCount]", p0)
                }

                @Synchronized
                override fun onAdLoaded(ad: InterstitialAd?) {
                    val className = ad?.responseInfo?.mediationAdapterClassName
                    val mediation = resolveAdapterName(className)
                    val avail = getAdUnitName(ad?.adUnitId)
                    val duration = (System.nanoTime() - startTime) / 1000000L

                    logInfo("preLoadInterstitial onAdLoaded($mediation/$avail)[$retryCount] dur: ${duration}ms")

                    // ad is nullable in this callback; a null ad leaves no pre-loaded ad.
                    preLoadedAd = ad?.let {
                        PreLoadedAd(System.currentTimeMillis(), it)
                    }
                    preLoadInProgress = false
                }
            }

            try {
                InterstitialAd.load(appContext, sn.adUnitId, getRequestConfig(), callback)
                // The in-progress flag and retry counter are set after load returns, and only when
                // it did not throw.
                preLoadInProgress = true
                retryCount++
                logInfo("preLoadInterstitial load[$retryCount]... ${sn.name}")
            } catch (e: DeadObjectException) {
                val myException = MonetizeException("InterstitialAd.load caught DeadObjectException to prevent crash")
                myException.addSuppressed(e)
                ErrorReporter.handler?.reportError(myException)
            }
        } else {
            // preLoadAdUnits comes from adMobCfg.adUnits, so this branch means no units are
            // configured.
            logWarning("preLoadInterstitial AdUnit is empty !")
        }
    }

    /**
     * Reports whether pre-loading is configured on, not whether an ad is pre-loaded.
     */
    override fun isEnabled(): Boolean = preLoadEnabled

    /**
     * Prepares an interstitial for showInterstitialInUi and signals readiness through particle. A
     * pre-loaded ad short-circuits everything. Otherwise it picks IS or RIS from config and the
     * viewing history, then starts the matching load.
     */
    final override fun loadInterstitialInUi(activity: Activity, particle: CountDownLatch) {
        if (checkTestDevice(activity)) {
            onInterstitialLoadFailure(adNetworkName, null, testDeviceMessage, getPlacement())
            ErrorReporter.handler?.reportError(MonetizeException(testDeviceMessage))
            return
        }

        // Reset on every call, so a flag left from an earlier cycle cannot send
        // showInterstitialInUi down the pre-load path.
        preLoading.set(false)
        if (preLoadedAd != null) {
            preLoading.set(true) // show the pre-loaded ad instead

            logInfo("loadInterstitialInUi() preLoad count down CDL.")
            // Counts down at once, because no network request is needed.
            particle.countDown()
            return
        } else {
            if (isEnabled()) logInfo("preLoad was unsuccessful -> normal scheme")
        }

        // Cleared so showInterstitialInUi cannot show an ad from an earlier load while this one is
        // pending.
        interstitialAd = null
        rewardedInterstitialAd = null

        val riEnable = appConfig.getBoolean(risArmed)
        logInfo("loadInterstitialInUi() RIS enable: $riEnable")
        val interstitialType: InterstitialType
        if (riEnable) {
            val types = arrayOf(InterstitialType.IS, InterstitialType.RIS)
            val history = InterstitialHistory.getInstance(activity)
            val builder = StringBuilder("getInterstitialTypeRatio() log: ")
            val recentConfig = appConfig.getInt(InterstitialHistory.RECENT_COUNT)
            // At least the last 4 history entries count as recent; a configured 3 becomes 4.
            val recentCount = if (recentConfig < 4) 4 else recentConfig
            // Entries up to this index are only logged. With 6 entries and recentCount 4, the
            // first 2 are older. With 3 entries the value is -1, and every entry counts as recent.
            val olderCount = history.results.size - recentCount
            var notCompletedInRow = 0
            var notSkippableInRow = 0
            var skippableCount = 0
            var skippableCompletedCount = 0
            var lastCompleted = false
            var index = 0
            var lastSkippable = false
            // Iteration follows the map's own order; the last recent entry sets lastSkippable and
            // lastCompleted.
            for ((key, value) in history.results) {
                index++
                if (index <= olderCount) {
                    builder.append("(")
                    builder.append(key)
                    builder.append(":")
                    builder.append(value)
                    builder.append("),")
                } else {
                    // even results are skippable ads, positive results are completed ones
                    lastSkippable = value % 2 == 0
                    lastCompleted = value > 0
                    // Each run counter resets on a hit and grows on a miss, so after the loop it
                    // holds the length of the trailing run.
                    if (lastSkippable) notSkippableInRow = 0 else notSkippableInRow++
                    if (lastCompleted) notCompletedInRow = 0 else notCompletedInRow++
                    if (lastSkippable) {
                        if (lastCompleted) skippableCompletedCount++
                        skippableCount++
                    }
                    builder.append(key)
                    builder.append(":")
                    builder.append(value)
                    builder.append(",")
                }
            }
            history.log(builder.toString())
            // The decision runs in this order. If the last ad was skippable and completed, pick
            // 0:1, or 1:0 under REVERSE_CPCV. If it was completed but not skippable, pick 0:1 once
            // the non-skippable run reaches the limit. If two or more in a row went uncompleted,
            // pick 1:0. Everything else falls to the completion-rate bands. Example: recent values
            // 2, -1, -2 end with two uncompleted results, so 1:0 is chosen.
            val typeRatio = run {
                if (lastCompleted) {
                    if (lastSkippable) {
                        if (!appConfig.getBoolean(InterstitialHistory.REVERSE_CPCV)) {
                            history.log("getInterstitialTypeRatio() last skippable & completed: true => set skippable (0:1)")
                            return@run "0:1"
                        }
                        history.log("getInterstitialTypeRatio() last skippable & completed: true => set not skippable (1:0) [REVERSE_CPCV]")
                        return@run "1:0"
                    }
                    var limit = appConfig.getInt(InterstitialHistory.NOT_SKIPPABLE_LIMIT)
                    // The limit is never below 2.
                    if (limit < 2) limit = 2
                    if (notSkippableInRow >= limit) {
                        history.log("getInterstitialTypeRatio() NotSkippable $notSkippableInRow times in a row => set skippable (0:1)")
                        return@run "0:1"
                    }
                    history.log("getInterstitialTypeRatio() NotSkippable $notSkippableInRow times in a row ( < config:$limit ) => through")
                } else if (notCompletedInRow >= 2) {
                    history.log("getInterstitialTypeRatio() NotCompleted twice in a row => set NotSkippable (1:0)")
                    return@run "1:0"
                }
                // An olderCount below 0 (short history) or no skippable results gives a rate of
                // 1.0, which reaches HIGH_RATIO as long as both thresholds are at most 1.0.
                // Otherwise the rate is completed over skippable, e.g. 3 of 4 gives 0.75.
                val completionRate = if (olderCount >= 0 && skippableCount >= 1) {
                    skippableCompletedCount.toFloat() / skippableCount
                } else {
                    1.0f
                }
                history.log("getInterstitialTypeRatio() completionRate:$skippableCompletedCount/$skippableCount = $completionRate")
                when {
                    // Bands: below LOW_RATE uses LOW_RATIO, below HIGH_RATE uses MIDDLE_RATIO, and
                    // anything else uses HIGH_RATIO.
                    completionRate < appConfig.getFloat(InterstitialHistory.LOW_RATE) -> appConfig.getString(InterstitialHistory.LOW_RATIO)
                    completionRate < appConfig.getFloat(InterstitialHistory.HIGH_RATE) -> appConfig.getString(InterstitialHistory.MIDDLE_RATIO)
                    else -> appConfig.getString(InterstitialHistory.HIGH_RATIO)
                }
            }
            // selectByRatio pairs the ratio string with types in IS, RIS order; a null pick falls
            // back to IS.
            val selected = selectByRatio(types, typeRatio)
            logInfo("loadInterstitialInUi() typeRatio: $typeRatio -> $selected")
            interstitialType = selected ?: InterstitialType.IS
        } else {
            interstitialType = InterstitialType.IS
        }

        when (interstitialType) {
            InterstitialType.IS -> {
                val adUnitZones = buildInterstitialSteps()
                logInfo("loadInterstitialInUi() INTERSTITIAL_SKIPPABLE steps: [${adUnitZones.size}] -> adUnits: $adUnitZones")
                loadInterstitial(activity.applicationContext, adUnitZones, particle)
            }
            InterstitialType.RIS -> {
                val adUnits = ArrayList<ZoneConfig>()
                // Unlike IS, there is no single-pick mode: the first risSteps
                // rewarded-interstitial zones in descZones order are used.
                val risSteps = parseRatio(appConfig.getString(risRatio)) ?: 1
                for (entry in appConfig.descZones) {
                    if (entry.type != AdType.REWARDED_INTERSTITIAL) continue
                    adUnits.add(entry)
                    if (adUnits.size == risSteps) break
                }
                // With no rewarded-interstitial zones configured, the load degrades to a one-unit
                // skippable interstitial, and the report is sent after that load has started.
                if (adUnits.size == 0) {
                    adUnits.add(appConfig.firstSkippableZone())
                    logInfo("loadInterstitialInUi() RIS alternative -> IS steps: [$risSteps] -> adUnits: $adUnits")
                    loadInterstitial(activity.applicationContext, adUnits, particle)
                    ErrorReporter.handler?.reportError(MonetizeException("REWARDED INTERSTITIAL adUnits size is 0. -> $adUnits (IS)"))
                    return
                }
                logInfo("loadInterstitialInUi() REWARDED_INTERSTITIAL steps: [$risSteps] -> adUnits: $adUnits")
                loadRewardInterstitial(activity.applicationContext, adUnits, particle)
            }
        }
    }

    /**
     * Returns true only in test mode when the device is not recognised as a test device, which
     * makes each caller abandon its load or show. Outside test mode it returns false and does
     * nothing else. In test mode it also installs a global request configuration listing this
     * device's hashed id and posts a toast saying OK or NG.
     */
    fun checkTestDevice(context: Context): Boolean {
        when {
            isTestMode -> {
                val hashId = getHashedDeviceId(context)
                val testDeviceIds = listOfNotNull(hashId)
                val tdi = ArrayList<String>()
                tdi.clear()
                tdi.addAll(testDeviceIds)
                val requestConfiguration = RequestConfiguration(-1, -1, null, tdi)
                val settings = MobileAdsSettings.getInstance()
                // Writes the shared request configuration while holding settings.lock.
                synchronized(settings.lock) {
                    settings.requestConfiguration = requestConfiguration
                }
                val isTestDevice = getRequestConfig().requestData.isTestDevice(context)
                logDebug("isTestDevice: $isTestDevice {$hashId}")

                val strTestOrNot = "Admob Test: ${if (isTestDevice) "OK" else "NG!!!"}"
                AppUtil.mainHandler.post(ToastRunnable(context, strTestOrNot, Toast.LENGTH_LONG))

                // Inverted: an unrecognised device returns true, meaning stop.
                return !isTestDevice
            }
            else -> return false
        }
    }

    /**
     * Each logging helper does nothing when ErrorReporter.handler is null.
     */
    fun logInfo(message: String) {
        ErrorReporter.handler?.log(LogPriority.INFO, tag, message)
    }

    fun logDebug(message: String) {
        ErrorReporter.handler?.log(LogPriority.DEBUG, tag, message)
    }

    fun logAssert(message: String) {
        ErrorReporter.handler?.log(LogPriority.ASSERT, tag, message)
    }

    fun logWarning(message: String) {
        ErrorReporter.handler?.log(LogPriority.WARN, tag, message)
    }

    /**
     * LoadAdError is a subclass of AdError, so the type check picks the load table for load errors
     * and the show table for everything else, including null.
     */
    fun logLoadError(str: String, adError: AdError?) {
        val reason = if (adError is LoadAdError) loadErrorName(adError) else showErrorName(adError)
        logDebug("$str reason:$reason {${adError?.message}, ${adError?.domain}, ${adError?.code}, ${adError?.cause}}")
    }

    /**
     * Builds the reward zone list the same way buildInterstitialSteps does, using
     * REWARD_NOT_SKIPPABLE zones and rewardRatio, then hands it to the waterfall overload. The
     * reward path uses no latch: the ad is shown from its load callback.
     */
    fun loadReward(activity: Activity, rewardKind: RewardKind) {
        if (checkTestDevice(activity)) {
            onRewardLoadFailure(adNetworkName, null, testDeviceMessage, testDeviceMessage, getPlacement())
            ErrorReporter.handler?.reportError(MonetizeException(testDeviceMessage))
            return
        }

        rewardedAd = null
        val adUnits = ArrayList<ZoneConfig>()
        val rewardSteps = parseRatio(appConfig.getString(rewardRatio)) ?: 1
        val strategy = if (rewardSteps > 1) DeliveryStrategy.WATER_FALL else DeliveryStrategy.SINGLE
        when (strategy) {
            DeliveryStrategy.WATER_FALL -> {
                for (entry in appConfig.descZones) {
                    if (entry.type == AdType.REWARD_NOT_SKIPPABLE) {
                        adUnits.add(entry)
                        if (adUnits.size == rewardSteps) break
                    }
                }
            }
            DeliveryStrategy.SINGLE -> {
                val rewardZones = appConfig.rewardZoneSet
                val rewardZone = selectByRatio(rewardZones.first, rewardZones.second)
                if (rewardZone != null) adUnits.add(rewardZone)
            }
        }
        // Guarantees a non-empty list for the overload below.
        if (adUnits.size == 0) {
            adUnits.add(appConfig.firstRewardZone())
            ErrorReporter.handler?.reportError(MonetizeException("adUnits size is 0. -> $adUnits"))
        }
        logInfo("loadReward($rewardKind) REWARD_NOT_SKIPPABLE steps: [$rewardSteps] -> adUnits: $adUnits")
        loadReward(activity, rewardKind, adUnits)
    }

    /**
     * Waterfall for rewarded ads that consumes adUnits like loadInterstitial. On success it shows
     * the ad at once through showReward; on final failure it reports onRewardLoadFailure.
     */
    @Synchronized
    fun loadReward(activity: Activity, rewardKind: RewardKind, adUnits: MutableList<ZoneConfig>) {
        val startTime = System.nanoTime()
        rewardedAd = null

        // For this product, each attempt posts a loading toast whose number is 100 divided by the
        // units still in the list, e.g. 25 with 4 left and 100 on the last one.
        if (productName == "Prime") {
            val total = adUnits.size
            val finished = 1
            val percentage = ((finished / total.toFloat()) * 100).toInt()
            val waitingMessageBase = activity.getString(R.string.libs_loading)
            val waitingMessage = "$waitingMessageBase$percentage"
            AppUtil.mainHandler.post(ToastRunnable(activity, waitingMessage, Toast.LENGTH_SHORT))
        }

        val callback = object : RewardedAdLoadCallback() {
            @Synchronized
            override fun onAdLoaded(ad: RewardedAd?) {
                rewardedAd = ad
                val className = ad?.responseInfo?.mediationAdapterClassName
                val mediation2 = resolveAdapterName(className)
                val avail2 = getAdUnitName(rewardedAd?.adUnitId)
                val endTime = System.nanoTime()
                val duration = (endTime - startTime) / 1000000L

                logInfo("Reward onAdLoaded($mediation2/$avail2) dur: ${duration}ms will show Reward Ads")
                updateRewardedTimes(endTime)

                // The ad is shown from inside the load callback, so a slow load can finish after
                // the user has left; showReward checks foreground state for that case.
                showReward(activity, rewardKind)
            }

            @Synchronized
            override fun onAdFailedToLoad(adError: LoadAdError) {
                rewardedAd = null
                logLoadError("Reward onAdFailedToLoad()", adError)

                if (adUnits.isNotEmpty()) {
                    logInfo(" '-call loadReward() recursively[${adUnits.size}].")
                    loadReward(activity, rewardKind, adUnits)
                } else {
                    val error = loadErrorName(adError)
                    logInfo(" '-call onRewardLoadFailure() $error adUnits is empty")
                    onRewardLoadFailure(adNetworkName, null, "Ads failed to load. $error", error, getPlacement())
                }
            }
        }

        if (adUnits.isNotEmpty()) {
            val message = "Reward loading[${adUnits.size}]..."
            val adUnit = adUnits.removeAt(0)
            logInfo("$message -> (${adUnit})")
            try {
                RewardedAd.load(activity, adUnit.adUnitId, getRequestConfig(), callback)
            } catch (e: DeadObjectException) {
                logWarning("RewardedAd.load caught DeadObjectException to prevent crash")
                // As with interstitials, the remaining units are not tried after this.
                onRewardLoadFailure(adNetworkName, adUnit.name, "RewardedAd.load caught DeadObjectException to prevent crash", "UNKNOWN", getPlacement())
                val myException = MonetizeException("RewardedAd.load caught DeadObjectException to prevent crash")
                myException.addSuppressed(e)
                ErrorReporter.handler?.reportError(myException)
            }
        } else {
            logInfo(" '-call onRewardLoadFailure() adUnits is empty. This is NOT supposed to be called!!")
            onRewardLoadFailure(adNetworkName, null, "adUnits is empty", "NOT_SUPPOSED", getPlacement())
        }
    }

    /**
     * Rewarded-interstitial counterpart of loadInterstitial, with the same consuming waterfall and
     * latch. It fills rewardedInterstitialAd and reports failures through the interstitial failure
     * callback.
     */
    @Synchronized
    fun loadRewardInterstitial(context: Context, adUnits: MutableList<ZoneConfig>, particle: CountDownLatch) {
        val startTime = System.nanoTime()
        rewardedInterstitialAd = null

        val callback = object : RewardedInterstitialAdLoadCallback() {
            @Synchronized
            override fun onAdLoaded(ad: RewardedInterstitialAd?) {
                rewardedInterstitialAd = ad
                val className = ad?.responseInfo?.mediationAdapterClassName
                val mediation = resolveAdapterName(className)
                val avail = getAdUnitName(rewardedInterstitialAd?.adUnitId)
                val endTime = System.nanoTime()
                val duration = (endTime - startTime) / 1000000L

                logInfo("R-Interstitial onAdLoaded($mediation/$avail) dur: ${duration}ms will show R-Interstitial Ads")
                updateLoadTimes(endTime)

                particle.countDown()
            }

            @Synchronized
            override fun onAdFailedToLoad(adError: LoadAdError) {
                rewardedInterstitialAd = null
                logLoadError("R-Interstitial onAdFailedToLoad()", adError)

                if (adUnits.isNotEmpty()) {
                    logInfo(" '-call loadRewardInterstitial() recursively[${adUnits.size}].")
                    loadRewardInterstitial(context, adUnits, particle)
                } else {
                    val error = loadErrorName(adError)
                    logInfo(" '-call onInterstitialLoadFailure() $error adUnits is empty")
                    onInterstitialLoadFailure(adNetworkName, null, error, getPlacement())
                }
            }
        }

        if (adUnits.isNotEmpty()) {
            val message = "R-Interstitial loading[${adUnits.size}]..."
            val adUnit = adUnits.removeAt(0)
            logInfo("$message -> (${adUnit})")
            try {
                RewardedInterstitialAd.load(context, adUnit.adUnitId, getRequestConfig(), callback)
            } catch (e: DeadObjectException) {
                logWarning("RewardedInterstitialAd.load caught DeadObjectException to prevent crash")
                onInterstitialLoadFailure(adNetworkName, adUnit.name, "UNKNOWN", getPlacement())
                val myException = MonetizeException("RewardedInterstitialAd.load caught DeadObjectException to prevent crash")
                myException.addSuppressed(e)
                ErrorReporter.handler?.reportError(myException)
            }
        } else {
            logInfo(" '-call onInterstitialLoadFailure() adUnits is empty. This is NOT supposed to be called!!")
            onInterstitialLoadFailure(adNetworkName, null, "NOT_SUPPOSED", getPlacement())
        }
    }

    /**
     * Reads rewardedAd once into a local while holding this instance's lock, and wires and shows
     * the ad from that local.
     */
    private fun showReward(activity: Activity, rewardKind: RewardKind) {
        synchronized(this) {
            val rewardedAdInstance = rewardedAd
            if (rewardedAdInstance == null) {
                logInfo("rewardedAd instance is null.")
                onRewardLoadFailure(adNetworkName, null, "rewardedAd instance is null.", "INSTANCE_IS_NULL", getPlacement())
                return
            }

            val mediation = resolveAdapterName(rewardedAdInstance.responseInfo.mediationAdapterClassName)
            val avail = getAdUnitName(rewardedAdInstance.adUnitId)

            when {
                // The ad is shown only while isForeground is set; otherwise it is dropped and
                // reported as ACTIVITY_BACKGROUND.
                isForeground.get() -> {
                    val entryPoint = when (rewardKind) {
                        RewardKind.JEWEL -> AdEntryPoint.Jewel
                        RewardKind.LIFE -> AdEntryPoint.Life
                    }
                    logAssert("showReward($mediation/$avail)")

                    // A fresh flag for each show, passed to both RewardCallback and
                    // RewardEarnedListener.
                    val flagFulfilled = AtomicBoolean(false)
                    val callback = RewardCallback(this, mediation, avail, flagFulfilled, entryPoint, activity)
                    val preLoadCallback = AdSlotHolder(this, mediation, avail, 1)
                    val rewardListener = RewardEarnedListener(flagFulfilled, this, mediation, avail, rewardKind, activity, 0)

                    rewardedAdInstance.setFullScreenContentCallback(callback)
                    rewardedAdInstance.setOnPaidEventListener(preLoadCallback)
                    rewardedAdInstance.setImmersiveMode(true)

                    // The event is logged before show is called.
                    logEvent(mediation, entryPoint, avail, getPlacement())
                    rewardedAdInstance.show(activity, rewardListener)
                }
                else -> {
                    rewardedAd = null
                    logInfo("Ads failed to load. maybe user left the activity.")
                    onRewardLoadFailure(mediation, avail, "Ads failed to load. maybe user left the activity.", "ACTIVITY_BACKGROUND", getPlacement())
                }
            }
        }
    }

    /**
     * Returns true whenever a pre-loaded ad exists. With show set it also logs the ad's age as
     * (timeStamp - timestamp) / 1000, so a 90000 ms difference logs 90sec.
     */
    override fun shouldRetry(timeStamp: Long, show: Boolean): Boolean {
        preLoadedAd?.let {
            if (show) {
                val millis = (timeStamp - it.timestamp) / 1000L
                val mediation3 = resolveAdapterName(it.ad.responseInfo.mediationAdapterClassName)
                val avail3 = getAdUnitName(it.ad.adUnitId)
                logInfo("preLoadInterstitial was pre-loaded[$retryCount] ${millis}sec ago.($mediation3/$avail3)")
            }
            return true
        }
        return false
    }

    /**
     * Shows whatever loadInterstitialInUi prepared, in priority order: the pre-loaded ad when
     * preLoading is set, then interstitialAd, then rewardedInterstitialAd. If none is set, it
     * reports INSTANCE_IS_NULL.
     */
    final override fun showInterstitialInUi(activity: Activity) {
        val entryPoint = AdEntryPoint.CompleteLevel
        if (checkTestDevice(activity)) {
            onInterstitialShowFailure(adNetworkName, null, testDeviceMessage, getPlacement())
            val monetizeException = MonetizeException(testDeviceMessage)
            ErrorReporter.handler?.reportError(monetizeException)
            return
        }

        // preLoading set with no ad means preLoadedAd was cleared after loadInterstitialInUi
        // checked it; this path reports a failure instead of falling back to the normal ad.
        if (preLoading.get()) {
            val preLoaded = preLoadedAd
            if (preLoaded != null) {
                synchronized(this) {
                    val interstitialAdInstance = preLoaded.ad
                    val mediation1 = resolveAdapterName(interstitialAdInstance.responseInfo.mediationAdapterClassName)
                    val avail1 = getAdUnitName(interstitialAdInstance.adUnitId)
                    logAssert("showInterstitialWithPreLoad($mediation1/$avail1)")

                    interstitialAdInstance.setFullScreenContentCallback(PreLoadedInterstitialCallback(this, mediation1, avail1, activity))
                    interstitialAdInstance.setImmersiveMode(true)

                    logEvent(mediation1, entryPoint, avail1, getPlacement())
                    interstitialAdInstance.show(activity)
                    // Cleared after show, so the same pre-loaded ad is never shown twice; this
                    // path attaches no paid-event listener.
                    preLoadedAd = null
                }
            } else {
                onInterstitialShowFailure(adNetworkName, null, "${preLoadPrefix}INSTANCE_IS_NULL", getPlacement())
                val myException = MonetizeException("mPreLoadedAd is null")
                ErrorReporter.handler?.reportError(myException)
            }
            return
        }

        val interstitialAdInstance = interstitialAd
        if (interstitialAdInstance != null) {
            val mediation1 = resolveAdapterName(interstitialAdInstance.responseInfo.mediationAdapterClassName)
            val avail1 = getAdUnitName(interstitialAdInstance.adUnitId)
            logAssert("showInterstitial($mediation1/$avail1)")

            val interstitialCallback = InterstitialCallback(this, mediation1, avail1, activity)
            val preLoadCallback = AdSlotHolder(this, mediation1, avail1, 0)

            interstitialAdInstance.setFullScreenContentCallback(interstitialCallback)
            interstitialAdInstance.setOnPaidEventListener(preLoadCallback)
            interstitialAdInstance.setImmersiveMode(true)

            logEvent(mediation1, entryPoint, avail1, getPlacement())
            interstitialAdInstance.show(activity)
        } else {
            val rewardedInterstitialAdInstance = rewardedInterstitialAd
            if (rewardedInterstitialAdInstance != null) {
                // Waits off the main thread for the adMobCfg initializer, then posts the show task
                // with the result back to the main handler.
                CoroutineScope(Dispatchers.Default).launch {
                    val ready = adMobCfg.initializer().await()
                    AppUtil.mainHandler.post(ShowInterstitialTask(ready, this@AbstractAdMob, activity, rewardedInterstitialAdInstance))
                }
            } else {
                onInterstitialShowFailure(adNetworkName, null, "INSTANCE_IS_NULL", getPlacement())
            }
        }
    }

    final override fun onRewardRequested(activity: Activity) {
        // Requests a JEWEL reward here, while onRewardedReady requests LIFE; the kind picks the
        // AdEntryPoint in showReward.
        loadReward(activity, RewardKind.JEWEL)
    }

    final override fun onRewardedReady(activity: Activity) {
        loadReward(activity, RewardKind.LIFE)
    }
}
