/*
 * Adapts the Chartboost SDK to the shared AbstractAdNetwork flow, covering one level-complete
 * interstitial and two reward locations named after RewardItem values. updateConsent maps the
 * consent status to a GDPR setting and then starts the SDK with automatic caching turned off.
 * loadAd and loadReward each install a Chartboost delegate, request caching, and launch a
 * coroutine that polls every 250 ms for up to about 4 seconds. The interstitial poll only counts
 * down the caller's latch and leaves display to loadInterstitial2, while the reward poll shows the
 * video itself once it is cached and isShowing is set. Both load methods and both polls lock on
 * this instance, so their checks and SDK calls never run at the same time.
 */
package ads

import android.app.Activity
import android.content.Context
import valvabex.AdsConfig
import valvabex.MaioEventListener
import valvabex.MaioStateListener
import app.collections.AppUtil
import app.screen.ElapsedTime
import app.error2.ErrorReporter
import analytics.flurry.DelayHelper
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ChartboostDelegate
import com.chartboost.sdk.Model.CBError
import com.chartboost.sdk.Privacy.model.GDPR
import com.google.ads.consent.ConsentStatus
import logging.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch

/**
 * Chartboost AD
 */
class ChartboostNetwork(
    cfg: AdsConfig,
    state: MaioStateListener,
    event: MaioEventListener
) : AbstractAdNetwork(
    "chartboost", cfg.callback, state, event, cfg.saveJewel, cfg.lifeProvider,
    cfg.saveJewelMax, cfg.isJapanLocale
) {

    /**
     * Kept as a property because a plain constructor parameter cannot be read from methods;
     * updateConsent reads its analytics credentials.
     */
    val config = cfg

    /**
     * Location shared by loadAd and loadInterstitial2; loadReward uses a local name instead and
     * never changes it.
     */
    var placement = "Level Complete"

    /**
     * Left empty: the SDK is started from updateConsent, not here.
     */
    override fun initialize(context: Context) {
        // NO OP
    }

    /**
     * Requests the level-complete interstitial and counts latch down once Chartboost reports it
     * cached; on timeout it reports TIME_OUT through onInterstitialError and does not count latch
     * down.
     */
    override fun loadAd(activity: Activity, latch: CountDownLatch) {

        // Reset on every load so that loadInterstitial2 checks the same location that was cached
        // here.
        placement = "Level Complete"


        synchronized(this) {
            logInfo("interstitial load")
            val loadBgnNano = System.nanoTime()

            // Set on every load, replacing any delegate installed by loadReward, so close events
            // from now on are reported as CompleteLevel.
            Chartboost.setDelegate(InterstitialListener2(this))

            // Caching is requested only when nothing is cached yet; with autocache off, this call
            // is what fetches the ad.
            if (!Chartboost.hasInterstitial(placement)) {
                logInfo("interstitial cacheInterstitial")
                Chartboost.cacheInterstitial(placement)
            }

            // while文スレッド起動
            CoroutineScope(Job() + Dispatchers.Default).launch {
                // Runs on a background dispatcher; the lock at the top of each pass waits until
                // loadAd leaves its own synchronized block, and the delay sits outside the lock so
                // other loads can run between checks.
                do {
                    synchronized(this@ChartboostNetwork) {
                        val now = System.nanoTime()
                        // Nanoseconds to milliseconds: a start 4,250,000,000 ns ago gives 4250,
                        // which is past the 4000 ms limit.
                        val elapsedMSec = (now - loadBgnNano) / 1000000
                        when {
                            // 広告が取得できたならば、待機を解除する
                            Chartboost.hasInterstitial(placement) -> {
                                logInfo("interstitial hasInterstitial dur: ${elapsedMSec}ms -> while-thread countDown : $placement")
                                computeLoadTimes(now)
                                // Releases whoever waits on latch; return@launch then ends the
                                // coroutine, which would otherwise loop forever.
                                latch.countDown()
                                return@launch
                            }
                            // 取得失敗
                            elapsedMSec > 4000 -> {
                                // Reached only when the ad is still missing after more than 4000
                                // ms, which with 250 ms waits is roughly the 17th or 18th check.
                                logInfo("interstitial while-thread time out. dur: ${elapsedMSec}ms -> call onFailure.")
                                onInterstitialError(networkName, placement, "TIME_OUT")
                                return@launch
                            }
                            // それ以外は、時間経過待ち（スリープ）
                            else -> {
                            }
                        }
                    }

                    // 少し待ってから再確認する
                    DelayHelper.delay(250L)
                } while (true)
            }
        }
    }

    /**
     * Shows the interstitial cached by loadAd if it is still available; otherwise it reports
     * NOT_PREPARED through onInterstitialDone and shows nothing.
     */
    override fun loadInterstitial2(activity: Activity) {
        if (Chartboost.hasInterstitial(placement)) {
            logInfo("interstitial showInterstitial : $placement")
            trackShow(networkName, AdKind.CompleteLevel, placement, null)
            Chartboost.showInterstitial(placement)
        } else {
            // 広告が未準備ならば、NOT_PREPAREDで失敗を通知する
            logInfo("interstitial play failure : $placement")
            onInterstitialDone(networkName, placement, "NOT_PREPARED", null)
        }
    }

    // ----------------------------------------------------------------------------------------
    // Reward
    // ----------------------------------------------------------------------------------------

    override fun showInterstitial2(activity: Activity) {
        // Routes to the jewel reward flow, which loads the video and then shows it itself.
        loadReward(activity,RewardItem.JEWEL)
    }

    /**
     * Same flow, for the life reward.
     */
    override fun loadRewarded(activity: Activity) {
        loadReward(activity,RewardItem.LIFE)
    }


    /**
     * Caches the rewarded video at a location named after item, e.g. RewardItem.JEWEL gives
     * "JEWEL". It then polls until it can show the video or times out, and has no latch because
     * success ends in showRewardedVideo inside the poll.
     */
    @Synchronized fun loadReward(activity: Activity, item: RewardItem) {
        logInfo("reward load")
        val loadBgnNano = System.nanoTime()

        // This local shadows the placement property, so reward loads leave what loadInterstitial2
        // checks unchanged.
        val placement = item.name

        // Any item other than JEWEL is tracked and closed as Life.
        val adKind = if (item == RewardItem.JEWEL) AdKind.Jewel else AdKind.Life

        // Captures item, adKind and activity, so callbacks credit the reward this call asked for;
        // the next loadAd or loadReward replaces this delegate.
        Chartboost.setDelegate(object : ChartboostDelegate() {
            override fun didCacheInPlay(location: String?) {
                logInfo("reward In Play loaded at $location")
            }

            override fun didCacheInterstitial(location: String?) {
                logInfo("reward Interstitial cached at $location")
            }

            override fun didCacheRewardedVideo(location: String?) {
                logInfo("reward Did cache rewarded video $location")
            }

            override fun didClickInterstitial(location: String?) {
                logInfo("reward Interstitial clicked at $location")
            }

            override fun didClickRewardedVideo(location: String?) {
                logInfo("reward Rewarded video clicked at $location")
            }

            override fun didCloseInterstitial(location: String?) {
                logInfo("reward Interstitial closed at $location")
            }

            override fun didCloseRewardedVideo(location: String?) {
                logInfo("reward Rewarded video closed at $location")

                // Only the close of a rewarded video reports onAdClosed here; an interstitial
                // close is only logged.
                onAdClosed(networkName, adKind)
            }

            override fun didCompleteInterstitial(location: String?) {
                logInfo("reward Interstitial complete at $location")
            }

            override fun didCompleteRewardedVideo(location: String?, reward: Int) {
                logInfo("reward Rewarded video completed at $location for reward: $item")

                // The SDK's reward count is not used; onRewardEarned receives the item captured
                // from loadReward.
                onRewardEarned(activity, item)
            }

            override fun didDismissInterstitial(location: String?) {
                logInfo("reward Interstitial dismissed at $location")
            }

            override fun didDismissRewardedVideo(location: String?) {
                logInfo("reward Rewarded video dismissed at $location")
            }

            override fun didDisplayInterstitial(location: String?) {
                logInfo("reward Interstitial displayed at $location")
            }

            override fun didDisplayRewardedVideo(location: String?) {
                logInfo("reward Rewarded video displayed at $location")
            }

            override fun didFailToLoadInPlay(location: String?, error: CBError.CBImpressionError?) {
                logInfo("reward In play failed to load at $location, with error: $error")
            }

            override fun didFailToLoadInterstitial(
                location: String?,
                error: CBError.CBImpressionError?
            ) {
                logInfo("reward Interstitial failed to load at $location with error: ${error?.name}")
            }

            override fun didFailToLoadRewardedVideo(
                location: String?,
                error: CBError.CBImpressionError?
            ) {
                logInfo("reward Video failed to load at $location with error: ${error?.name}")
            }

            override fun didFailToRecordClick(location: String?, error: CBError.CBClickError?) {
                logInfo("reward Failed to record click $location, error: ${error?.name}")
            }

            override fun didInitialize() {
                logInfo("reward Chartboost SDK is initialized and ready!")
            }

            // These three checks return true, so the SDK never has a request or display held back
            // by the app.
            override fun shouldDisplayInterstitial(location: String?): Boolean {
                logInfo("reward Should display interstitial at $location?")
                return true
            }

            override fun shouldDisplayRewardedVideo(location: String?): Boolean {
                logInfo("reward Should display rewarded video at $location?")
                return true
            }

            override fun shouldRequestInterstitial(location: String?): Boolean {
                logInfo("reward Should request interstitial at $location?")
                return true
            }

            override fun willDisplayInterstitial(location: String?) {
                logInfo("reward Will display interstitial at $location")
            }

            override fun willDisplayVideo(location: String?) {
                logInfo("reward Will display video at $location")
            }
        })

        // Caching is requested only when none is held, since autocache is off.
        if (!Chartboost.hasRewardedVideo(placement)) {
            logInfo("reward cacheReward")
            Chartboost.cacheRewardedVideo(placement)
        }


        // while文スレッド起動
        CoroutineScope(Job() + Dispatchers.Default).launch {
            // Same polling as loadAd, but success also needs isShowing.get() to be true. A cached
            // video therefore waits, and if isShowing stays false past 4000 ms the load still ends
            // in TIME_OUT.
            do {
                synchronized(this@ChartboostNetwork) {
                    val now = System.nanoTime()
                    val elapsedMSec = (now - loadBgnNano) / 1000000
                    when {
                        // 広告が取得できたらならば、プレイする
                        isShowing.get() && Chartboost.hasRewardedVideo(placement) -> {
                            logInfo("Rewarded hasRewardedVideo dur: ${elapsedMSec}ms -> while-thread showRewardedVideo : $placement")

                            // Timing and tracking are recorded before showRewardedVideo, all while
                            // holding the instance lock.
                            computeRewardedTimes(now)
                            trackRewardShow(networkName, adKind, placement)
                            Chartboost.showRewardedVideo(placement)

                            return@launch
                        }

                        // 取得失敗
                        elapsedMSec > 4000 -> {
                            // The elapsed time goes into the message passed to onRewardError,
                            // together with the TIME_OUT code.
                            val message = "reward while-thread time out. dur: ${elapsedMSec}ms"
                            logInfo("$message -> call onFailure.")
                            onRewardError(networkName, placement, message, "TIME_OUT")
                            return@launch
                        }

                        // それ以外は、時間経過待ち（スリープ）
                        else -> {
                        }
                    }
                }

                // 少し待ってから再確認する
                DelayHelper.delay(250L)
            } while (true)
        }
    }

    /**
     * Sets GDPR consent and starts the SDK on a background coroutine; since initialize does
     * nothing, this is where startWithAppId is called.
     */
    override fun updateConsent(
        activity: Activity,
        isInEea: Boolean,
        consentStatus: ConsentStatus
    ) {

        CoroutineScope(Dispatchers.Default).launch {
            try {

                val bgnNano = System.nanoTime()

                val context = activity.applicationContext

                // Outside the EEA the setting is always BEHAVIORAL. Inside it, only PERSONALIZED
                // maps to BEHAVIORAL, and UNKNOWN is treated like NON_PERSONALIZED.
                val consent = if (isInEea) {
                    when (consentStatus) {
                        ConsentStatus.NON_PERSONALIZED -> GDPR.GDPR_CONSENT.NON_BEHAVIORAL
                        ConsentStatus.PERSONALIZED -> GDPR.GDPR_CONSENT.BEHAVIORAL
                        ConsentStatus.UNKNOWN -> GDPR.GDPR_CONSENT.NON_BEHAVIORAL
                    }
                } else {
                    GDPR.GDPR_CONSENT.BEHAVIORAL
                }

                // Consent is added before startWithAppId, so it is already set when the SDK
                // starts.
                Chartboost.addDataUseConsent(context, GDPR(consent))

                val chartboostKey = config.analytics
                Chartboost.startWithAppId(
                    context,
                    chartboostKey.appId,
                    chartboostKey.appSignature
                )

                // With autocache off, ads are fetched only by the cacheInterstitial and
                // cacheRewardedVideo calls in the load methods.
                Chartboost.setAutoCacheAds(false)

                val sdkVersionName = Chartboost.getSDKVersion()

                // Logged as milliseconds; the 1000000L divisor scales the nanosecond span.
                val elapsedMSec = ElapsedTime.elapsedSince(bgnNano, 1000000L)
                logInfo("initializeSDK() END:${elapsedMSec}ms sdkVer:${sdkVersionName} ${Thread.currentThread()}")
            } catch (e: Exception) {
                val stack = AppUtil.stackTraceOf(e)
                val message =
                    "approvedAds isInEea:$isInEea ConsentStatus:$consentStatus Error:$stack"

                ErrorReporter.handler?.onLog(LogLevel.ERROR, "Chartboost", message)

                ErrorReporter.handler?.onError(e)
            }
        }
    }

    /**
     * Sends INFO logs tagged Chartboost to ErrorReporter.handler and drops them when no handler is
     * set; InterstitialListener2 logs through it as well.
     */
    fun logInfo(message: String) {
        val tag = "Chartboost"
        ErrorReporter.handler?.onLog(LogLevel.INFO, tag, message)
    }
}
