/*
 * Adapts the Unity Ads SDK to AbstractAdNetwork. Construction starts SDK initialization on a
 * background coroutine, and initialize refreshes the RisDelivery placement data. loadAd and
 * loadReward4 build an ordered list of placements, either one weighted pick or a waterfall sized
 * by a ratio setting. loadInterstitial and showReward then poll each placement's state every 100
 * ms and move to the next one after about a second. A READY interstitial is stored in
 * currentPlacementId for loadInterstitial2 to show, while a READY reward is shown right away. The
 * polling coroutines share the instance monitor with the @Synchronized methods, so state changes
 * happen under one lock.
 */
package ads

import android.app.Activity
import android.content.Context
import valvabex.AdType
import valvabex.AdsConfig
import valvabex.DeliveryStrategy
import valvabex.MaioEventListener
import valvabex.MaioStateListener
import valvabex.RisDelivery
import valvabex.ZoneConfig
import app.collections.AppUtil
import app.config.TaggedHolder
import app.error2.ErrorReporter
import app.ui2.ToastRunnable
import com.talderix.MonetizeException
import com.talderix.easysudokudiagonal.R
import com.google.ads.consent.ConsentStatus
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds as UnityAdsSdk
import com.unity3d.ads.metadata.MetaData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogLevel
import java.util.concurrent.CountDownLatch

class UnityAds(
        activity: Activity,
        cfg: AdsConfig,
        stateListener: MaioStateListener,
        eventListener: MaioEventListener,
        unityAdsPlacementDeliveryFile: String
) : AbstractAdNetwork(
        "unityads",
        cfg.callback,
        stateListener,
        eventListener,
        cfg.saveJewel,
        cfg.lifeProvider,
        cfg.saveJewelMax,
        cfg.isJapanLocale
) {
    /**
     * Supplies the ratio settings, the weighted zone sets, the descending zone list and the
     * fallback zones, and is refreshed by initialize.
     */
    private val placements = RisDelivery(activity, cfg.appId, unityAdsPlacementDeliveryFile, cfg.placementId, cfg.placementName, "UnityAds", cfg.storage.third)

    /**
     * Reset to null by every loadInterstitial call and set by the polling coroutine when a
     * placement becomes READY. loadInterstitial2 reads it.
     */
    private var currentPlacementId: String? = null

    init {
        // Initialization runs off the caller's thread. If the SDK is already initialized, only a
        // warning is logged.
        CoroutineScope(Dispatchers.Default).launch {
            val isInitialized = UnityAdsSdk.isInitialized()
            if (isInitialized) {
                val msg = "class init, but already isInitialized: $isInitialized"
                ErrorReporter.listener?.log(LogLevel.WARN, "UnityAds", msg)
            } else {
                val initStart = System.nanoTime()
                val initListener = object : IUnityAdsInitializationListener {
                    override fun onInitializationComplete() {
                        logInfo("onInitializationComplete ver:" + UnityAdsSdk.getVersion())
                    }

                    override fun onInitializationFailed(error: UnityAdsSdk.UnityAdsInitializationError?, message: String?) {
                        logInfo("onInitializationFailed $error, $message")
                    }
                }
                // throwOnError drives both debug mode and the testMode argument of
                // UnityAds.initialize, whose second argument is the game ID.
                UnityAdsSdk.setDebugMode(throwOnError)
                UnityAdsSdk.initialize(activity.applicationContext, cfg.storage.second, throwOnError, initListener)

                val initEnd = System.nanoTime()
                // The nanosecond difference is divided by 1,000,000 to give milliseconds. For
                // example, 6,200,000,000 ns gives 6200 ms, which exceeds 5000 and is reported.
                val initTime = (initEnd - initStart) / 1000000
                logInfo("init ${initTime}ms setDebugMode: $throwOnError ${Thread.currentThread()}")
                if (initTime > 5 * 1000) {
                    val ex = Exception("UnityAds may cause ANR. init:${initTime}ms")
                    ErrorReporter.listener?.report(ex)
                }
            }
        }
    }

    companion object {
        /**
         * These keys are looked up through placements.getSetting, and the results go through
         * parseRatio to set how many waterfall steps to try.
         */
        val interstitialKey = TaggedHolder("IS_ZSR", "3:1,")
        val rewardKey = TaggedHolder("RW_ZSR", "3:1,")

        /**
         * The function takes the network explicitly and holds its monitor while it maps the reward
         * to an AdKind, records onShow and hands a UnityRewardShowListener to the SDK.
         */
        private fun showRewardAd(network: UnityAds, activity: Activity, rewardItem: RewardItem, placementId: String) =
                synchronized(network) {
                    network.logInfo("reward showRewarded [$placementId]")

                    val rewardName = when (rewardItem) {
                        RewardItem.JEWEL -> AdKind.Jewel
                        RewardItem.LIFE -> AdKind.Life
                    }
                    network.onShow(network.networkName, rewardName, placementId, null)
                    val rewardAdListener = UnityRewardShowListener(network, placementId, activity, rewardItem, rewardName)
                    UnityAdsSdk.show(activity, placementId, rewardAdListener)
                }
    }

    /**
     * Each call consumes one zone from the front of the shared list and launches a polling
     * coroutine for it. A timeout re-enters this method with the shrunken list. Only the READY
     * branch counts down the latch.
     */
    @Synchronized
    private fun loadInterstitial(zones: MutableList<ZoneConfig>, countDownLatch: CountDownLatch) {
        // Cleared first, so loadInterstitial2 cannot show a placement from an earlier load while
        // this one is still pending.
        currentPlacementId = null
        if (zones.size > 0) {
            val loadMsg = "Interstitial loading[${zones.size}]..."
            // removeAt mutates the caller's list, which the coroutine and the recursive calls keep
            // using. Three zones therefore give up to three attempts of roughly one second each.
            val placementId = zones.removeAt(0)
            logInfo("$loadMsg -> ($placementId)")

            val placementId2 = placementId.id
            val switchStart = System.nanoTime()
            CoroutineScope(Dispatchers.IO).launch {
                // Poll the placement state every 100ms until it is ready or the wait times out
                while (true) {
                    // This is the same monitor as the @Synchronized methods, so the recursive call
                    // re-enters it. The 100 ms delay runs outside the lock.
                    synchronized(this@UnityAds) {
                        val current = System.nanoTime()
                        val switchTime = (current - switchStart) / 1000000
                        val state = UnityAdsSdk.getPlacementState(placementId2)
                        if (state == UnityAdsSdk.PlacementState.READY) {
                            currentPlacementId = placementId2
                            logInfo("interstitial READY dur: ${switchTime}ms while-thread countDown [$currentPlacementId]")
                            computeLoadTimes(current)
                            countDownLatch.countDown()
                            return@launch
                        }
                        // With 100 ms between polls, each zone gets about ten state checks before
                        // the coroutine moves on or gives up.
                        if (switchTime > 1000) {
                            if (zones.isNotEmpty()) {
                                logInfo(" '-TIME_OUT:${switchTime}ms -> call loadInterstitial() recursively[${zones.size}].")
                                loadInterstitial(zones, countDownLatch)
                            } else {
                                logInfo(" '-TIME_OUT:${switchTime}ms -> call onInterstitialLoadFailure() (pre canPrepare() was called)")
                                onInterstitialError(networkName, placementId2, "TIME_OUT", null)
                            }
                            return@launch
                        }
                    }
                    delay(100)
                }
            }
        } else {
            // The shown callers never reach this branch, because loadAd always supplies at least
            // one zone and recursion happens only while zones remain.
            val e = "NOT_SUPPOSED"
            logInfo("call onInterstitialLoadFailure() (zones size is ${zones.size}) This is NOT supposed to be called!!")
            onInterstitialError(networkName, null, e, null)
        }
    }

    /**
     * A missing or unparsable ratio counts as 1. Ratio 3 takes the first three
     * REWARD_NOT_SKIPPABLE zones in descZones order. Ratio 1, 0 or a negative value makes one
     * weighted pick from nonSkippableZoneSet.
     */
    private fun loadReward4(activity: Activity, rewardLabel: RewardItem) {
        val zones = mutableListOf<ZoneConfig>()
        val ris = placements.getSetting(rewardKey)
        val ratio = parseRatio(ris) ?: 1
        val mode = if (ratio > 1) DeliveryStrategy.WATER_FALL else DeliveryStrategy.SINGLE
        when (mode) {
            DeliveryStrategy.SINGLE -> {
                val (sum, list) = placements.nonSkippableZoneSet
                val pickWeighted = pickWeighted(sum, list)
                if (pickWeighted != null) {
                    zones.add(pickWeighted)
                }
            }
            DeliveryStrategy.WATER_FALL -> {
                for (zone in placements.descZones) {
                    if (zone.skippableType == AdType.REWARD_NOT_SKIPPABLE) {
                        zones.add(zone)
                        // If fewer matching zones exist than the ratio, the list simply holds all
                        // of them.
                        if (zones.size == ratio) {
                            break
                        }
                    }
                }
            }
        }
        // This falls back to the first non-skippable zone, so showReward always starts with at
        // least one zone, and the empty selection is reported.
        if (zones.size == 0) {
            zones.add(placements.getFirstNonSkippableZone())
            ErrorReporter.listener?.report(MonetizeException("placement size is 0. -> $zones"))
        }
        logInfo("loadReward($rewardLabel) REWARD_NOT_SKIPPABLE steps: $ratio -> placement: $zones")
        showReward(activity, rewardLabel, zones)
    }

    @Synchronized
    private fun showReward(activity: Activity, rewardItem: RewardItem, zones: MutableList<ZoneConfig>) {
        if (pendingMessage == "Prime") {
            // The toast percentage is computed before the zone is removed. With three zones,
            // successive attempts show 33, 50 and then 100.
            val per = (1f / zones.size * 100).toInt()
            val str = activity.getString(R.string.libs_loading)
            // Posted to the main handler because recursive calls run on an IO coroutine.
            AppUtil.mainHandler.post(ToastRunnable(activity, str + per, android.widget.Toast.LENGTH_SHORT))
        }

        if (zones.size > 0) {
            val loadMsg = "Reward loading[${zones.size}]..."
            val placementId = zones.removeAt(0)
            logInfo("$loadMsg -> ($placementId)")

            val placementId2 = placementId.id
            val switchStart = System.nanoTime()
            CoroutineScope(Dispatchers.IO).launch {
                while (true) {
                    synchronized(this@UnityAds) {
                        val current = System.nanoTime()
                        val switchTime = (current - switchStart) / 1000000
                        // Readiness is checked only while isShowing is set. Otherwise the loop
                        // just runs until the timeout moves on to the next zone.
                        if (isShowing.get()) {
                            val state = UnityAdsSdk.getPlacementState(placementId2)
                            if (state == UnityAdsSdk.PlacementState.READY) {
                                logInfo("reward READY dur: ${switchTime}ms while-thread play [$placementId2]")
                                computeRewardedTimes(current)
                                showRewardAd(this@UnityAds, activity, rewardItem, placementId2)
                                return@launch
                            }
                        }
                        if (switchTime > 1000) {
                            if (zones.isNotEmpty()) {
                                logInfo(" '-TIME_OUT:${switchTime}ms -> call showReward() recursively[${zones.size}].")
                                showReward(activity, rewardItem, zones)
                            } else {
                                logInfo(" '-TIME_OUT:${switchTime}ms -> call onRewardLoadFailure() placement is empty")
                                // Every zone in the waterfall timed out, so the reward load ends
                                // as EXHAUSTED with NOT_FILL.
                                onRewardError(networkName, placementId2, "EXHAUSTED", "NOT_FILL")
                            }
                            return@launch
                        }
                    }
                    delay(100)
                }
            }
        } else {
            val e = "NOT_SUPPOSED"
            logInfo("call onRewardLoadFailure() (placement size is ${zones.size}) This is NOT supposed to be called!!")
            onRewardError(networkName, null, "placement is empty", e)
        }
    }

    /**
     * The stored placement is checked again for READY before showing. If it is not ready, or no
     * placement is stored, completion is reported as NOT_PREPARED, possibly with a null id.
     */
    override fun loadInterstitial2(activity: Activity) {
        val placementId = currentPlacementId
        synchronized(this) {
            if (placementId != null && UnityAdsSdk.getPlacementState(placementId) == UnityAdsSdk.PlacementState.READY) {
                logInfo("interstitial showInterstitial [$placementId]")
                onShow(networkName, AdKind.CompleteLevel, placementId, null)
                val interstitialAdListener = UnityInterstitialShowListener(this@UnityAds, placementId)
                UnityAdsSdk.show(activity, placementId, interstitialAdListener)
            } else {
                logInfo("interstitial play failure [$placementId]")
                onInterstitialDone(networkName, placementId, "NOT_PREPARED", null)
            }
        }
    }

    /**
     * showInterstitial2 starts the rewarded flow for JEWEL, while loadRewarded below starts it for
     * LIFE.
     */
    override fun showInterstitial2(activity: Activity) =
            loadReward4(activity, RewardItem.JEWEL)

    override fun loadRewarded(activity: Activity) =
            loadReward4(activity, RewardItem.LIFE)

    /**
     * Zones are selected as in loadReward4, but using interstitialKey, skippableZoneSet and
     * INTERSTITIAL_SKIPPABLE zones. The caller's latch is passed on to loadInterstitial.
     */
    override fun loadAd(activity: Activity, countDownLatch: CountDownLatch) {
        val zones = mutableListOf<ZoneConfig>()
        val ris = placements.getSetting(interstitialKey)
        val ratio = parseRatio(ris) ?: 1
        val mode = if (ratio > 1) DeliveryStrategy.WATER_FALL else DeliveryStrategy.SINGLE
        when (mode) {
            DeliveryStrategy.SINGLE -> {
                val (sum, list) = placements.skippableZoneSet
                val pickWeighted = pickWeighted(sum, list)
                if (pickWeighted != null) {
                    zones.add(pickWeighted)
                }
            }
            DeliveryStrategy.WATER_FALL -> {
                for (zone in placements.descZones) {
                    if (zone.skippableType == AdType.INTERSTITIAL_SKIPPABLE) {
                        zones.add(zone)
                        if (zones.size == ratio) {
                            break
                        }
                    }
                }
            }
        }
        if (zones.size == 0) {
            // This fallback guarantees loadInterstitial a non-empty list on its first call.
            zones.add(placements.getFirstSkippableZone())
            ErrorReporter.listener?.report(MonetizeException("zones size is 0. -> $zones"))
        }
        logInfo("loadInterstitialInUi() INTERSTITIAL_SKIPPABLE steps: $ratio -> zones: $zones")
        loadInterstitial(zones, countDownLatch)
    }

    override fun approvedAds(activity: Activity, userPrefersAdFree: Boolean, consentStatus: ConsentStatus) {
        // Consent is sent as true only for PERSONALIZED, and any other status sends false.
        val pers = consentStatus == ConsentStatus.PERSONALIZED
        val metaData = MetaData(activity)
        metaData["gdpr.consent"] = pers
        // The metadata commit runs on a background coroutine.
        CoroutineScope(Dispatchers.Default).launch {
            metaData.commit()
        }
    }

    override fun initialize(contextForNetwork: Context) {
        // The value is 0 when throwOnError is set, otherwise 12*60*60 = 43,200 seconds.
        val timeoutSec = if (throwOnError) 0L else 12 * 60 * 60.toLong()
        placements.fetchAndRefresh(contextForNetwork, timeoutSec)
    }

    /**
     * Logs at INFO level under the "UnityAds" tag, and does nothing when no ErrorReporter listener
     * is set.
     */
    fun logInfo(message: String) {
        ErrorReporter.listener?.log(LogLevel.INFO, "UnityAds", message)
    }
}
