/*
 * Connects to Tapjoy and drives its interstitial and rewarded placements for the ad network layer.
 * The SDK connects at construction and again whenever a load finds it disconnected; such loads
 * report NOT_INIT at once instead of waiting. An interstitial is requested in loadAd, kept in
 * interstitialPlacement and shown by loadInterstitial2 only when ready, while its load events go
 * to TapjoyInterstitialListener. Rewarded requests load and then show on their first content-ready
 * event, and a per-request flag ensures only one load outcome is acted on.
 */
package ads

import valvabex.AdsConfig
import valvabex.MaioEventListener
import valvabex.MaioStateListener
import ads.AdNetworkBase.AdEntryPoint
import ads.AdNetworkBase.RewardKind
import android.app.Activity
import android.content.Context
import app.error2.ErrorReporter
import com.talderix.MonetizeException
import com.google.ads.consent.ConsentStatus
import com.tapjoy.TJActionRequest
import com.tapjoy.TJConnectListener
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJPlacementVideoListener
import com.tapjoy.Tapjoy
import logging.LogLevel
import java.util.Hashtable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class TapjoyAds(context: Context,
                val cfg: AdsConfig,
                stateListener: MaioStateListener,
                eventListener: MaioEventListener)
    : AdNetworkBase(
    "tapjoy",
    cfg.callback,
    stateListener,
    eventListener,
    cfg.saveJewel,
    cfg.lifeProvider,
    cfg.saveJewelMax,
    cfg.isJapanLocale) {

    /**
     * Holds the most recent interstitial request; it is replaced on each connected loadAd and read
     * by loadInterstitial2.
     */
    var interstitialPlacement: TJPlacement? = null
    /**
     * Holds the most recent rewarded request, replaced on each connected requestReward; showReward
     * acts on whatever is stored here when it runs.
     */
    var rewardPlacement: TJPlacement? = null

    /**
     * Connecting starts as soon as the object is built, using the application context.
     */
    init {
        connectTapjoy(context)
    }

    override fun updateConsent(activity: Activity, childDirected: Boolean, status: ConsentStatus) {
        // Only PERSONALIZED gives consent "1"; every other status, including non-personalized and
        // unknown, gives "0".
        val gdprConsent = when (status) {
            ConsentStatus.PERSONALIZED -> "1"
            else -> "0"
        }
        Tapjoy.getPrivacyPolicy().apply {
            // The GDPR subject flag follows childDirected, and below-consent-age is always sent as
            // false.
            setSubjectToGDPR(childDirected)
            setUserConsent(gdprConsent)
            setBelowConsentAge(false)
        }
    }

    /**
     * Left empty; setup happens in connectTapjoy, called from the init block.
     */
    override fun initialize(context: Context) {
    }

    override fun loadAd(activity: Activity, latch: CountDownLatch) {
        val interstitial = cfg.network.interstitialName
        // When disconnected, a reconnect is started and the load fails immediately with NOT_INIT;
        // the latch is not counted down on this path.
        if (Tapjoy.isConnected().not()) {
            logInfo("interstitial SDK must finish connecting before requesting content : $interstitial")
            connectTapjoy(activity)
            onInterstitialError(networkName, interstitial, "NOT_INIT", null)
        } else {
            val loadStart = System.nanoTime()
            val placement = Tapjoy.getPlacement(
                interstitial,
                TapjoyInterstitialListener(this, loadStart, latch)
            )
            logInfo("interstitial request content : $interstitial")
            interstitialPlacement = placement
            // The placement is stored before requestContent so that a later loadInterstitial2
            // finds it.
            placement.requestContent()
        }
    }

    override fun loadInterstitial2(activity: Activity) {
        val interstitial = interstitialPlacement
        // Shows only when a placement is stored, the SDK is connected and the content is ready.
        // Otherwise it reports NOT_PREPARED, with the placement name if there is one.
        if (interstitial == null || Tapjoy.isConnected().not() || interstitial.isContentReady.not()) {
            logInfo("interstitial onShowInterstitial() is not ready.")
            onInterstitialDone(networkName, interstitial?.name, "NOT_PREPARED", null)
        } else {
            logInfo("interstitial show")
            // The show is reported under CompleteLevel before showContent is called.
            reportInterstitialShow(networkName, AdEntryPoint.CompleteLevel, interstitial.name, null)
            interstitial.showContent()
        }
    }

    override fun showInterstitial2(activity: Activity) {
        // Starts a JEWEL reward request; the ad is shown later, from onContentReady.
        requestReward(activity, RewardKind.JEWEL)
    }

    override fun loadRewarded(activity: Activity) {
        // Starts a LIFE reward request, shown once its content is ready.
        requestReward(activity, RewardKind.LIFE)
    }

    /**
     * Loads the placement configured for the reward kind and shows it when the content becomes
     * ready. Nothing is shown synchronously; every outcome arrives through the listeners attached
     * below.
     */
    private fun requestReward(activity: Activity, incentive: RewardKind) {
        val reward = when(incentive) {
            RewardKind.JEWEL -> cfg.network.jewelName
            RewardKind.LIFE -> cfg.network.lifeName
        }
        // When disconnected, this starts a reconnect and reports NOT_INIT; the request is dropped,
        // so the caller must ask again later.
        if (Tapjoy.isConnected().not()) {
            val eMsg = "reward SDK must finish connecting before requesting content : $reward"
            logInfo(eMsg)
            connectTapjoy(activity)
            reportRewardError(networkName, null, eMsg, "NOT_INIT")
            return
        }
        val loadStart = System.nanoTime()
        // only the first load result of this request is acted upon
        val waitRequestContentFlag = AtomicBoolean(false)
        // The synchronized methods lock this listener object, so the failure, success and ready
        // callbacks cannot interleave their flag checks.
        val placement = Tapjoy.getPlacement(reward, object : TJPlacementListener {
            override fun onClick(placement: TJPlacement?) {
                logInfo("reward onClick")
            }

            override fun onContentShow(placement: TJPlacement?) {
                logInfo("reward onContentShow : ${placement?.name}")
            }

            override fun onPurchaseRequest(
                placement: TJPlacement?,
                action: TJActionRequest?,
                productId: String
            ) {
                logInfo("reward onPurchaseRequest")
            }

            @Synchronized
            override fun onRequestFailure(placement: TJPlacement?, error: TJError?) {
                val eMsg = "reward onRequestFailure : ${placement?.name} -- error : ${error?.message}"
                logInfo(eMsg)
                // Reports only if no other outcome has claimed the flag. For example, after
                // onContentReady has shown the ad, a late failure is only logged.
                if (waitRequestContentFlag.getAndSet(true).not()) {
                    reportRewardError(networkName, placement?.name, eMsg, error?.message ?: "UNKNOWN")
                }
            }

            @Synchronized
            override fun onContentReady(placement: TJPlacement?) {
                val loadTime = System.nanoTime()
                // Converts nanoseconds to milliseconds: a 1,500,000,000 ns wait logs as 1500ms.
                val nts = (loadTime - loadStart) / 1000000L
                logInfo("reward onContentReady : ${placement?.name} dur: ${nts}ms -> onShowReward")
                // The ready time is logged as an ad event whether or not the ad goes on to show.
                logAdEvent(loadTime)
                if (waitRequestContentFlag.getAndSet(true).not()) {
                    // The ad is shown from inside the SDK callback; showReward then checks
                    // foreground state and readiness itself.
                    showReward(incentive)
                }
            }

            override fun onContentDismiss(placement: TJPlacement?) {
                logInfo("reward onContentDismiss : ${placement?.name}")
                val entryPoint = when (incentive) {
                    RewardKind.JEWEL -> AdEntryPoint.Jewel
                    RewardKind.LIFE -> AdEntryPoint.Life
                }
                // Dismissal is reported on every close, whether or not onVideoComplete granted the
                // reward.
                reportDismissed(networkName, entryPoint)
            }

            @Synchronized
            override fun onRequestSuccess(placement: TJPlacement?) {
                val available = placement?.isContentAvailable ?: false
                logInfo("reward onRequestSuccess contentAvailable : $available / ${placement?.name}")
                // A successful request without content counts as a failure, unless another outcome
                // already claimed the flag; available content is left to onContentReady.
                if (available.not()) {
                    val noContent = "reward No content available : ${placement?.name}"
                    logInfo(noContent)
                    if (waitRequestContentFlag.getAndSet(true).not()) {
                        reportRewardError(networkName, placement?.name, noContent, "UNKNOWN")
                    }
                }
            }

            override fun onRewardRequest(
                placement: TJPlacement?,
                action: TJActionRequest?,
                id: String?,
                quantity: Int
            ) {
                logInfo("reward onRewardRequest")
            }

        })
        // The video listener grants the reward, while the placement listener above only loads and
        // shows.
        placement.videoListener = object : TJPlacementVideoListener {
            override fun onVideoStart(placement: TJPlacement?) {
                logInfo("reward onVideoStart : ${placement?.name}")
            }

            override fun onVideoComplete(placement: TJPlacement?) {
                logInfo("reward onVideoComplete : ${placement?.name}")
                // The reward is granted first; only then is the placement name checked against the
                // configured names.
                onRewardEarned(activity, incentive)
                val placementName = placement?.name
                val incentName = when(placementName) {
                    cfg.network.jewelName -> "JEWEL"
                    cfg.network.lifeName -> "LIFE"
                    else -> null
                }
                // A placement that matches neither configured name, or matches the other kind's
                // name, is reported to ErrorReporter as a MonetizeException after the reward was
                // already granted.
                if (incentive.name != incentName) {
                    ErrorReporter.handler?.onError(MonetizeException(
                        "$networkName reward does NOT match [$incentive] : [$incentName]"
                    ))
                }
            }

            override fun onVideoError(placement: TJPlacement?, reason: String?) {
                val errorMsg = "reward onVideoError : ${placement?.name} $reason"
                logInfo(errorMsg)
                // Video errors go to reportVideoError rather than reportRewardError and are not
                // gated by the load flag.
                reportVideoError(networkName, placement?.name, errorMsg, "UNKNOWN")
            }
        }
        logInfo("reward request content : $reward")
        // Stored before requestContent, because showReward reads rewardPlacement rather than the
        // placement passed to the callback.
        rewardPlacement = placement
        placement.requestContent()
    }

    /**
     * アクティビティがバックグラウンド時に表示することを禁止
     */
    @Synchronized
    private fun showReward(incentive: RewardKind) {
        // Produces four outcomes: the ad is shown, or NOT_PREPARED when content is not ready,
        // INSTANCE_IS_NULL when nothing is stored, or ACTIVITY_BACKGROUND when isShowing is false.
        if (isShowing.get()) {
            rewardPlacement?.apply {
                if (isContentReady) {
                    val entryPoint = when(incentive) {
                        RewardKind.JEWEL -> AdEntryPoint.Jewel
                        RewardKind.LIFE -> AdEntryPoint.Life
                    }
                    logInfo("reward show")
                    onRewardShow(networkName, entryPoint, name)
                    showContent()
                } else {
                    logInfo("reward onShowReward not ready.")
                    reportRewardError(networkName, name,
                        "reward onShowReward not ready.",
                        "NOT_PREPARED")
                }
            } ?: run {
                logInfo("reward onShowReward rewardPlacement is null.")
                reportRewardError(networkName, null,
                    "reward onShowReward rewardPlacement is null.",
                    "INSTANCE_IS_NULL")
            }
        } else {
            logInfo("reward onShowReward activity is background.")
            reportRewardError(networkName, null,
                "reward onShowReward activity is background.",
                "ACTIVITY_BACKGROUND")
        }
    }

    fun logInfo(s: String) {
        val level = LogLevel.INFO
        // Logs go to ErrorReporter's handler under the Tapjoy tag at INFO level, and are dropped
        // when no handler is set.
        ErrorReporter.handler?.onLog(level, "Tapjoy", s)
    }

    private fun connectTapjoy(context: Context) {
        // When isDebug is set, SDK debug mode is enabled and the logging option is passed;
        // otherwise the parameter table stays empty.
        val params = Hashtable<String, String>().apply {
            if (isDebug) {
                Tapjoy.setDebugEnabled(true)
                put("TJC_OPTION_ENABLE_LOGGING", "true")
            }
        }
        // Connection results are only logged, so a failed connection surfaces only when a later
        // load finds Tapjoy disconnected.
        Tapjoy.connect(context.applicationContext, cfg.network.sdkKey, params, object : TJConnectListener {
            override fun onConnectSuccess() {
                logInfo("onConnectSuccess")
            }

            override fun onConnectFailure() {
                logInfo("onConnectFailure")
            }
        })
    }
}
