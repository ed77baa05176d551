/*
 * Runs AppLovin as one ad network: it starts the SDK in the background, picks ad zones from the
 * RisDelivery zone manager and loads interstitial and rewarded ads from them. A step count read
 * from config decides the selection: one step picks a single weighted zone, while more steps take
 * that many matching zones in descZones order as a waterfall. Loading removes the first zone from
 * the list and, on each failure, recurses with the rest until one loads or the list runs out. A
 * loaded interstitial is cached for loadInterstitial2 and releases the caller's latch, while a
 * loaded rewarded ad goes straight to AdTaskRunnable on the main thread.
 */
package ads

import android.app.Activity
import android.content.Context
import ads.AdKind
import ads.RewardItem
import app.config.TaggedHolder
import app.error2.ErrorReporter
import logging.LogLevel
import app.screen.MiscTask
import app.collections.AppUtil as MainThread
import app.ui2.ToastRunnable
import valvabex.AdType.INTERSTITIAL_SKIPPABLE
import valvabex.AdType.REWARD_NOT_SKIPPABLE
import valvabex.AdsConfig
import valvabex.DeliveryStrategy.SINGLE
import valvabex.DeliveryStrategy.WATER_FALL
import valvabex.MaioEventListener
import valvabex.MaioStateListener
import valvabex.RisDelivery
import valvabex.ZoneConfig
import com.talderix.MonetizeException
import com.talderix.easysudokudiagonal.R
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinErrorCodes
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.google.ads.consent.ConsentStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch

/**
 * Passes the name "applovin" and the config's callback, jewel, life and locale settings up to
 * AbstractAdNetwork; appLovinZoneDeliveryFile is used only by the zone manager.
 */
class AppLovinAdNetwork(
        context: Context,
        cfg: AdsConfig,
        stateListener: MaioStateListener,
        eventListener: MaioEventListener,
        appLovinZoneDeliveryFile: String
) : AbstractAdNetwork("applovin", cfg.callback, stateListener, eventListener, cfg.saveJewel, cfg.lifeProvider, cfg.saveJewelMax, cfg.isJapanLocale) {

    /**
     * Source of every zone list, config value and zone-name lookup used below.
     */
    private val zoneManager: RisDelivery =
            RisDelivery(context, cfg.appId, appLovinZoneDeliveryFile, cfg.placementId, cfg.placementName, AdNw, cfg.rewardAds.second)

    /**
     * Dialog and ad from the latest successful interstitial load. Both are cleared at the start of
     * every load attempt, so loadInterstitial2 finds both set only after adReceived has run.
     */
    private var interstitialDialog: AppLovinInterstitialAdDialog? = null
    private var loadedAd: AppLovinAd? = null

    init {
        // SDK setup runs in a Default-dispatcher coroutine, so the constructor returns before it
        // finishes. An exception is reported instead of thrown, and the elapsed milliseconds are
        // logged with the thread it ran on.
        CoroutineScope(Dispatchers.Default).launch {
            val s = System.nanoTime()
            try {
                AppLovinSdk.initializeSdk(context.applicationContext)
            } catch (t: Exception) {
                ErrorReporter.handler?.onError(t)
            }
            val d = (System.nanoTime() - s) / 1000000L
            logInfo(StringBuilder().append("init END. ").append(d).append("ms ").append(Thread.currentThread().toString()).toString())
        }
    }

    companion object {
        private const val AdNw = "AppLovin"

        /**
         * Config keys read through zoneManager.getConfigValue and turned by parseRatio into the
         * step count for loadAd and selectRewardZones respectively.
         */
        val interstitialZoneKey = TaggedHolder("IS_ZSR", "3:1,")
        val rewardZoneKey = TaggedHolder("RW_ZSR", "3:1,")

        /**
         * Turns an AppLovin error code into its constant name for logs and failure reasons; any
         * code not listed gives "N/D".
         */
        fun toErrorName(code: Int): String {
            return when (code) {
                AppLovinErrorCodes.INVALID_ZONE -> "INVALID_ZONE"
                AppLovinErrorCodes.UNSPECIFIED_ERROR -> "UNSPECIFIED_ERROR"
                AppLovinErrorCodes.FETCH_AD_TIMEOUT -> "FETCH_AD_TIMEOUT"
                AppLovinErrorCodes.NO_NETWORK -> "NO_NETWORK"
                AppLovinErrorCodes.NO_FILL -> "NO_FILL"
                AppLovinErrorCodes.UNABLE_TO_RENDER_AD -> "UNABLE_TO_RENDER_AD"
                AppLovinErrorCodes.UNABLE_TO_PRECACHE_RESOURCES -> "UNABLE_TO_PRECACHE_RESOURCES"
                AppLovinErrorCodes.UNABLE_TO_PRECACHE_IMAGE_RESOURCES -> "UNABLE_TO_PRECACHE_IMAGE_RESOURCES"
                AppLovinErrorCodes.UNABLE_TO_PRECACHE_VIDEO_RESOURCES -> "UNABLE_TO_PRECACHE_VIDEO_RESOURCES"
                AppLovinErrorCodes.INVALID_URL -> "INVALID_URL"
                AppLovinErrorCodes.INVALID_RESPONSE -> "INVALID_RESPONSE"
                AppLovinErrorCodes.INCENTIVIZED_USER_CLOSED_VIDEO -> "INCENTIVIZED_USER_CLOSED_VIDEO"
                AppLovinErrorCodes.INCENTIVIZED_SERVER_TIMEOUT -> "INCENTIVIZED_SERVER_TIMEOUT"
                AppLovinErrorCodes.INCENTIVIZED_UNKNOWN_SERVER_ERROR -> "INCENTIVIZED_UNKNOWN_SERVER_ERROR"
                AppLovinErrorCodes.INCENTIVIZED_NO_AD_PRELOADED -> "INCENTIVIZED_NO_AD_PRELOADED"
                AppLovinErrorCodes.SDK_DISABLED -> "SDK_DISABLED"
                AppLovinErrorCodes.INVALID_AD_TOKEN -> "INVALID_AD_TOKEN"
                else -> "N/D"
            }
        }
    }

    /**
     * Shows the interstitial cached by the last successful loadInterstitialZones, after tracking a
     * CompleteLevel event under the zone's name. If either cached value is null, it reports
     * INSTANCE_IS_NULL through onInterstitialDone instead. The zone name is null when no ad is
     * cached or its zone is unknown.
     */
    override fun loadInterstitial2(activity: Activity) {
        val dialog = interstitialDialog
        val ad = loadedAd
        val zname = getZoneTag(ad?.zoneId)
        if (dialog != null && ad != null) {
            trackEvent(networkName, AdKind.CompleteLevel, zname, null)
            dialog.showAndRender(ad)
        } else {
            onInterstitialDone(networkName, zname, "INSTANCE_IS_NULL", null)
        }

    }

    /**
     * Starts the rewarded-ad path with JEWEL as the reward item.
     */
    override fun showInterstitial2(activity: Activity) {
        selectRewardZones(activity, RewardItem.JEWEL)
    }

    /**
     * Starts the rewarded-ad path with LIFE as the reward item.
     */
    override fun loadRewarded(activity: Activity) {
        selectRewardZones(activity, RewardItem.LIFE)
    }

    /**
     * Maps a zone id back to its configured name; a null id, or an id the zone manager does not
     * know, gives null.
     */
    fun getZoneTag(zoneId: String?): String? {
        var zname: String? = null
        if (zoneId != null) {
            val zone = zoneManager.getZoneFrom(zoneId)
            if (zone != null) {
                zname = zone.name
            }
        }
        return zname
    }

    @Synchronized
    fun loadInterstitialZones(context: Context, zones: MutableList<ZoneConfig>, cdl: CountDownLatch) {
        val s = System.nanoTime()
        val sdk = AppLovinSdk.getInstance(context)
        // A fresh dialog with its own display, click and video listeners is built on every call,
        // including each recursive retry.
        val dlg = sdk.let { AppLovinInterstitialAd.create(sdk, context) }
        dlg.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(p0: AppLovinAd?) {
                logInfo("Interstitial Displayed")
            }

            override fun adHidden(p0: AppLovinAd?) {
                notifyEvent(networkName, AdKind.CompleteLevel)
                logInfo("Interstitial Hidden")
            }
        })

        dlg.setAdClickListener(AdClickHandler(this, 0))

        dlg.setAdVideoPlaybackListener(object : AppLovinAdVideoPlaybackListener {
            override fun videoPlaybackEnded(p0: AppLovinAd?, p1: Double, p2: Boolean) {
                logInfo("Video Ended")
            }

            override fun videoPlaybackBegan(p0: AppLovinAd?) {
                logInfo("Video Started")
            }
        })

        // Clearing first means a waterfall where every zone fails leaves nothing cached; loadedAd
        // is set again only in adReceived.
        interstitialDialog = null
        loadedAd = null

        if (zones.isNotEmpty()) {
            interstitialDialog = dlg
            val msg = StringBuilder().append("Interstitial loading[${zones.size}]...")
            // Example: with zones [A, B, C], A is loaded first. If A fails, the callback recurses
            // with [B, C], then with [C], and once C fails the empty list leads to the failure
            // report.
            val zone = zones.removeAt(0)
            logInfo(msg.append(" -> ($zone)").toString())
            val ads = sdk.adService
            ads.loadNextAdForZoneId(zone.id, object : AppLovinAdLoadListener {
                @Synchronized
                override fun failedToReceiveAd(errorCode: Int) {
                    val ecode = toErrorName(errorCode)
                    logInfo(StringBuilder().append("Interstitial failedToReceiveAd() $ecode").toString())
                    if (zones.isNotEmpty()) {
                        logInfo(StringBuilder().append(" '-call loadInterstitial() recursively[${zones.size}].").toString())
                        loadInterstitialZones(context, zones, cdl)
                    } else {
                        logInfo(StringBuilder().append(" '-call onInterstitialLoadFailure() (pre canPrepare() was called)").toString())
                        onInterstitialLoadFailed(networkName, null, ecode)
                    }
                }

                override fun adReceived(ad: AppLovinAd?) {
                    loadedAd = ad
                    val e = System.nanoTime()
                    // s belongs to this call, so after retries the logged duration covers only the
                    // zone that succeeded, not the whole waterfall.
                    val d = (e - s) / 1000000
                    logInfo(StringBuilder().append("Interstitial adReceived() dur: ${d}ms -> count down CDL").toString())
                    computeLoadTimes(e)
                    cdl.countDown()
                }
            })
        } else {
            // loadAd always passes at least one zone and the recursion only runs with zones left,
            // so only a direct call with an empty list reaches this branch.
            logInfo("call onInterstitialLoadFailure() " + StringBuilder().append("(zones size is " + zones.size + ") This is NOT supposed to be called!!"))
            onInterstitialError(networkName, null, "NOT_SUPPOSED", null)
        }
    }

    fun selectRewardZones(activity: Activity, rewardItem: RewardItem) {
        val zones = ArrayList<ZoneConfig>()

        // When parseRatio returns null, one step is used. With steps 3, the loop walks descZones
        // and keeps the first three REWARD_NOT_SKIPPABLE zones, or fewer if fewer match. Steps of
        // 1 or less pick one zone by weight from nonSkippableZoneSet.
        val steps = parseRatio(zoneManager.getConfigValue(rewardZoneKey)) ?: 1
        val ds = if (steps > 1) WATER_FALL else SINGLE
        when (ds) {
            SINGLE -> {
                val t = zoneManager.nonSkippableZoneSet
                // pickWeighted may return null, which leaves the list empty for the fallback
                // below.
                val z = pickWeighted(t.first, t.second)
                if (z != null) {
                    zones.add(z)
                }
            }
            WATER_FALL -> {
                for (z in zoneManager.descZones) {
                    if (z.skippableType == REWARD_NOT_SKIPPABLE) {
                        zones.add(z)
                        if (zones.size == steps) {
                            break
                        }
                    }
                }
            }
        }

        // Fall back to a default zone and report the empty selection.
        if (zones.size == 0) {
            // The error message is built after the add, so it lists the fallback zone.
            zones.add(zoneManager.getFirstNonSkippableZone())
            val error = MonetizeException("zones size is 0. -> $zones")
            ErrorReporter.handler?.onError(error)
        }

        logInfo("loadReward($rewardItem) REWARD_NOT_SKIPPABLE steps: $steps -> zones: $zones")
        loadRewardAds(activity, rewardItem, zones)
    }

    @Synchronized
    fun loadRewardAds(activity: Activity, rewardItem: RewardItem, zones: MutableList<ZoneConfig>) {
        val s = System.nanoTime()
        // When pendingMessage equals "Prime", a toast shows the loading text followed by 100
        // divided by the zones left, truncated. For example, 4 zones give 25, 3 give 33 and 1
        // gives 100. It is posted again on every retry, so the number rises as zones are used up.
        if (pendingMessage == "Prime") {
            val v = 1.0f / zones.size
            val p = (v * 100).toInt()
            val t = activity.getString(R.string.libs_loading) + p
            MainThread.handler.post(ToastRunnable(activity, t))
        }

        if (zones.isNotEmpty()) {
            val msg = StringBuilder().append("Reward loading[${zones.size}]...")
            val zone = zones.removeAt(0)
            logInfo(msg.append(" -> ($zone)").toString())

            val sdk = AppLovinSdk.getInstance(activity.applicationContext)
            // Each attempt creates and preloads a new incentivized interstitial for the zone id;
            // the listener then either hands it on or moves to the next zone.
            val rewardedVideo = AppLovinIncentivizedInterstitial.create(zone.id, sdk)
            logInfo("Rewarded video loading...")
            rewardedVideo.preload(object : AppLovinAdLoadListener {

                override fun adReceived(ad: AppLovinAd?) {
                    val e = System.nanoTime()
                    val d = (e - s) / 1000000
                    logInfo(StringBuilder().append("Rewarded adReceived() dur: ${d}ms -> call showReward").toString())
                    computeRewardedTimes(e)
                    // Hands the preloaded ad, the activity and the reward item to AdTaskRunnable
                    // through the main-thread handler.
                    MainThread.handler.post(AdTaskRunnable(this@AppLovinAdNetwork, activity, rewardItem, rewardedVideo))
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    val ecode = toErrorName(errorCode)
                    logInfo(StringBuilder().append("Reward failedToReceiveAd() $ecode").toString())
                    if (zones.isNotEmpty()) {
                        logInfo(StringBuilder().append(" '-call showReward() recursively[${zones.size}].").toString())
                        loadRewardAds(activity, rewardItem, zones)
                    } else {
                        val msg = "Ads failed to load. $ecode"
                        logInfo(" '-call onRewardLoadFailure() $msg")
                        onRewardError(networkName, null, msg, ecode)
                    }
                }

            })
        } else {
            logInfo("call onRewardLoadFailure() " + StringBuilder().append("(zones size is " + zones.size + ") This is NOT supposed to be called!!"))
            onRewardError(networkName, null, "zones is empty", "NOT_SUPPOSED")
        }
    }

    override fun updateConsent(activity: Activity, consent: Boolean, consentStatus: ConsentStatus) {
        // Only PERSONALIZED counts as consent; every other status sets AppLovin's user consent to
        // false.
        val con = when (consentStatus) {
            ConsentStatus.PERSONALIZED -> true
            else -> false
        }
        AppLovinPrivacySettings.setHasUserConsent(con, activity.applicationContext)
        // With throwOnError set, a MiscTask for this network also runs on a new plain thread.
        if (throwOnError) {
            Thread(MiscTask(activity, this@AppLovinAdNetwork)).start()
        }
    }

    override fun initialize(context: Context) {
        // A TTL of 0 is used when throwOnError is set; otherwise 3 * 60 * 60 * 4 = 43200 is passed
        // as ttlSecs to fetchAndRefresh.
        val ttlSecs = if (throwOnError) 0L else 3 * 60 * 60 * 4L
        zoneManager.fetchAndRefresh(context, ttlSecs)
    }

    /**
     * Selects zones like selectRewardZones, but uses interstitialZoneKey, skippableZoneSet,
     * INTERSTITIAL_SKIPPABLE zones and getFirstSkippableZone as the fallback. It then loads them
     * with the application context and the caller's latch.
     */
    override fun loadAd(activity: Activity, cdl: CountDownLatch) {
        val zones = ArrayList<ZoneConfig>()

        val steps = parseRatio(zoneManager.getConfigValue(interstitialZoneKey)) ?: 1
        val ds = if (steps > 1) WATER_FALL else SINGLE
        when (ds) {
            SINGLE -> {
                val t = zoneManager.skippableZoneSet
                val z = pickWeighted(t.first, t.second)
                if (z != null) {
                    zones.add(z)
                }
            }
            WATER_FALL -> {
                for (z in zoneManager.descZones) {
                    if (z.skippableType == INTERSTITIAL_SKIPPABLE) {
                        zones.add(z)
                        if (zones.size == steps) {
                            break
                        }
                    }
                }
            }
        }

        // Fall back to a default zone and report the empty selection.
        if (zones.size == 0) {
            zones.add(zoneManager.getFirstSkippableZone())
            val error = MonetizeException("zones size is 0. -> $zones")
            ErrorReporter.handler?.onError(error)
        }

        logInfo("loadInterstitialInUi() INTERSTITIAL_SKIPPABLE steps: $steps -> zones: $zones")

        loadInterstitialZones(activity.applicationContext, zones, cdl)
    }

    /**
     * Sends an INFO log tagged "AppLovin" to ErrorReporter's handler; nothing is logged when no
     * handler is set.
     */
    fun logInfo(msg: String) {
        ErrorReporter.handler?.onLog(LogLevel.INFO, AdNw, msg)
    }

}
