/*
 * Holds the plumbing shared by the ad networks: request entry points that stamp timing and post
 * runnables to the main handler, reward granting, and analytics events for shows, impression ends
 * and failures. Callers reach the open hooks (loadInterstitialInUi, showInterstitialInUi,
 * approvedAds, preLoadInterstitial) through chains of alias methods, such as showInterstitial to
 * loadInterstitial2 to showInterstitialInUi, and a subclass overrides the hook. Load timing lives
 * in two layers: companion fields keep the first request since the last show across all instances,
 * and instance fields keep this instance's latest request. computeLoadTimes and
 * computeRewardedTimes turn the stamps into milliseconds, and trackShow sends them and then clears
 * both layers. Construction must happen on the main thread.
 */
package ads

import valvabex.AdsCallback
import valvabex.AdsEvent
import valvabex.LogSinkHolder
import valvabex.MaioEventListener
import valvabex.MaioStateListener
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Looper
import android.widget.Toast
import com.talderix.MonetizeException
import com.talderix.easysudokudiagonal.R
import com.google.ads.consent.ConsentStatus
import app.screen2.AdReadyRunnable
import logging.LogLevel
import app.error2.ErrorReporter
import app.screen.ActionRunnable
import app.screen.DeferredTask
import app.screen.ResultTask
import app.screen.UiTask
import app.ui2.ToastRunnable
import app.collections.AppUtil
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

abstract class AdNetworkBase internal constructor(
        @JvmField val networkName: String,
        var listener: AdsCallback?,
        val sessionTracker: MaioStateListener,
        val adCallbacks: MaioEventListener,
        val _saveJewel: (Context, Int) -> Pair<String, String>,
        val _getLife: () -> Int,
        val rewardCount: Int,
        val throwOnError: Boolean
) {
    /**
     * Shared by every instance of every subclass: a start stamp is set only while null, so it
     * marks the first request since the last trackShow, whichever network made it; the load millis
     * are filled by computeLoadTimes and computeRewardedTimes.
     */
    companion object {
        internal var interstitialStartNanos: Long? = null
        internal var interstitialLoadMillis: Long? = null
        internal var rewardedStartNanos: Long? = null
        internal var rewardedLoadMillis: Long? = null
    }

    /**
     * Backs interstitialRole, productName and flavor: all three read this one field.
     */
    var pendingMessage: String? = null
    @JvmField var retryCount = 0
    open var initialized = false
    /**
     * Nanos of this instance's latest request, overwritten on each request, unlike the companion
     * start stamps; the matching millis are filled when the ad arrives.
     */
    var interstitialRequestNanos: Long? = null
    var interstitialRequestMillis: Long? = null
    var rewardedRequestNanos: Long? = null
    var rewardedRequestMillis: Long? = null

    /**
     * Runs before the property initializers below it; off the main thread it reports, and it
     * throws when throwOnError is true.
     */
    init {
        checkMainThread("constructor")
    }

    /**
     * Always false, so isEnabled, and with it needsLoad, stays false unless a subclass overrides
     * isEnabled.
     */
    private val lazyFlag = lazy { false }
    /**
     * The same AtomicBoolean instance is returned by isActive and isForeground.
     */
    @JvmField val isShowing = AtomicBoolean(false)

    /**
     * The overloads differ: loadAd(activity, latch) goes straight to the hook, while
     * load(activity, latch) and loadInterstitial2(activity, latch) go through onLoadStarted, which
     * stamps timing and posts a DeferredTask.
     */
    open fun loadAd(activity: Activity, loadedLatch: CountDownLatch) = loadInterstitialInUi(activity, loadedLatch)

    abstract fun initialize(context: Context)

    /**
     * This one-argument loadInterstitial2 shows rather than loads: it forwards to
     * showInterstitialInUi, and showInterstitial, present and loadAd(activity) all land here.
     */
    open fun loadInterstitial2(activity: Activity) = showInterstitialInUi(activity)

    /**
     * Reached from showRewardedJewel; it starts rewarded timing and posts an ActionRunnable.
     */
    open fun showInterstitial2(activity: Activity) = onRewardRequested(activity)

    /**
     * Reached from showRewardedLife; it posts an AdReadyRunnable without touching timing.
     */
    open fun loadRewarded(activity: Activity) = onRewardedReady(activity)

    open fun updateConsent(context: Activity, personalizedAds: Boolean, consentStatus: ConsentStatus) = approvedAds(context, personalizedAds, consentStatus)

    /**
     * Resets interstitial timing for a new request. The load millis are nulled so a stale value
     * cannot be sent, and the companion start is kept if already set. The work is posted to the
     * main handler rather than run inline, so this returns before loading starts.
     */
    fun onLoadStarted(
            activity: Activity,
            latch: CountDownLatch
    ) {
        val nanos = System.nanoTime()
        if (interstitialStartNanos == null) interstitialStartNanos = nanos
        interstitialLoadMillis = null
        interstitialRequestNanos = nanos
        interstitialRequestMillis = null
        AppUtil.mainHandler.post(DeferredTask(this, activity, latch))
    }

    /**
     * Stamps the rewarded timing fields, the same way onRewardRequested does, then posts a
     * ResultTask.
     */
    fun onInterstitialRequested(activity: Activity) {
        val nanos = System.nanoTime()
        if (rewardedStartNanos == null) rewardedStartNanos = nanos
        rewardedLoadMillis = null
        rewardedRequestNanos = nanos
        rewardedRequestMillis = null
        AppUtil.mainHandler.post(ResultTask(this, activity))
    }

    open fun onRewardRequested(activity: Activity) {
        val nanos = System.nanoTime()
        if (rewardedStartNanos == null) rewardedStartNanos = nanos
        rewardedLoadMillis = null
        rewardedRequestNanos = nanos
        rewardedRequestMillis = null

        AppUtil.mainHandler.post(ActionRunnable(this, activity))
    }

    open fun onRewardedReady(activity: Activity) {
        AppUtil.mainHandler.post(AdReadyRunnable(this, activity))
    }

    /**
     * Sends ADS_ImpressionEnd with the network's first letter upper-cased; for example, "admob"
     * with Jewel gives Network "Admob" and NetworkEntryPoint "AdmobJewel". It then counts the view
     * on LogSinkHolder.sink and ends the session.
     */
    fun onImpressionEnd(network: String, entryPoint: AdEntryPoint) {
        val displayNetwork = network.replaceFirstChar { it.uppercase(Locale.ROOT) }

        val params = mutableMapOf<String, String>()
        params["Network"] = displayNetwork
        params["EntryPoint"] = entryPoint.name
        val param1 = StringBuilder(displayNetwork).append(entryPoint.name).toString()
        params["NetworkEntryPoint"] = param1
        AdsEvent.ADS_ImpressionEnd.sendEvent(params)

        when (entryPoint) {
            // When the left side is null, for example when there is no sink, a MonetizeException
            // is reported instead of counting.
            AdEntryPoint.CompleteLevel -> {
                (LogSinkHolder.sink)?.onReport(network)
                        ?: ErrorReporter.handler?.onError(MonetizeException("listener is null. countUpInterstitialSeenCount($network)"))
            }
            AdEntryPoint.Jewel,
            AdEntryPoint.Life -> {
                (LogSinkHolder.sink)?.onEvent(network)
                        ?: ErrorReporter.handler?.onError(MonetizeException("listener is null. countUpRewardSeenCount($network)"))
            }
        }
        // Runs for every entry point, after the event and the count.
        sessionTracker.onSessionEnded()
    }

    /**
     * The message gets the network prefix unless it already carries it; see prefixMessage.
     */
    fun showRewardError(message: String) {
        logInfo("showRewardErrorDialog $message")
        listener?.showRewardError(message.prefixMessage())
    }

    /**
     * Tracks a Reward failure and hands the raw, unprefixed message to adCallbacks; unlike
     * onRewardFailed, it shows nothing through listener and does not end the session.
     */
    fun onRewardError(
        network: String,
        placement: String?,
        message: String,
        reason: String,
        mediationGroup: String? = null
    ) {
        network.trackFailure(mediationGroup, "Reward", placement, reason)
        adCallbacks.onMaioAdsError(message)
    }

    /**
     * Only logs and notifies listener; it sends no analytics event, unlike onInterstitialError.
     */
    fun onInterstitialFailed(message: String) {
        logInfo("interstitial load failed $message")
        listener?.onInterstitialLoadFailed()
    }

    /**
     * Sends an InterstitialFail event and tells adCallbacks; listener is not called and the
     * session is not ended.
     */
    fun onInterstitialError(
        network: String,
        placement: String?,
        reason: String,
        mediationGroup: String? = null
    ) {
        network.trackFailure(mediationGroup, "Interstitial", placement, reason)
        adCallbacks.onInterstitialError()
    }

    fun onInterstitialPlayFailed(message: String) {
        logInfo("interstitial play failed $message")
        listener?.onInterstitialPlayFailed()
    }

    /**
     * Handles a reward failure the user sees: it tracks the failure, shows the prefixed message
     * through listener and ends the session.
     */
    fun onRewardFailed(
        network: String,
        placement: String?,
        message: String,
        reason: String,
        mediationGroup: String? = null) {
        network.trackFailure(mediationGroup, "Reward", placement, reason)
        listener?.showRewardError(message.prefixMessage())
        sessionTracker.onSessionEnded()
    }

    /**
     * Sends an InterstitialFail event with the given reason, then calls
     * adCallbacks.onInterstitialDone; it does not end the session.
     */
    fun onInterstitialDone(
        network: String,
        placement: String?,
        reason: String,
        mediationGroup: String? = null) {
        network.trackFailure(mediationGroup, "Interstitial", placement, reason)
        adCallbacks.onInterstitialDone()
    }

    /**
     * Ends the session first, then goes through onInterstitialDone, so completion also emits an
     * InterstitialFail event carrying reason.
     */
    fun onInterstitialComplete(
            network: String,
            placement: String?,
            reason: String,
            mediationGroup: String? = null) {
        sessionTracker.onSessionEnded()
        onInterstitialDone(network, placement, reason, mediationGroup)
    }

    /**
     * Tracks the skip with the fixed reason USER_SKIPPED_VIDEO and sends "networkName | <localized
     * skip text>" to listener; notifyRewardSkipped and onDismissFailed also end here.
     */
    fun onRewardSkipped(
        activity: Activity,
        network: String,
        placement: String?,
        mediationGroup: String? = null
    ) {
        network.trackFailure(mediationGroup, "Reward", placement, "USER_SKIPPED_VIDEO")
        val msg = StringBuilder(networkName)
                .append(" | ")
                .append(activity.getString(R.string.libs_user_skip_video)).toString()
        logInfo(msg)
        listener?.onRewardSkipped(msg)
        sessionTracker.onSessionEnded()
    }

    /**
     * Uses Looper.isCurrentThread on API 23 and above, and a thread comparison below it. Off the
     * main thread it reports a MonetizeException, then throws it only when throwOnError is set;
     * otherwise the caller keeps running.
     */
    fun checkMainThread(message: String?) {
        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) !Looper.getMainLooper().isCurrentThread
                else Thread.currentThread() != Looper.getMainLooper().thread) {
            val e = MonetizeException("$message called from outside of Ui thread")
            ErrorReporter.handler?.onError(e)
            if (throwOnError) throw e
        }
    }

    /**
     * Defaults to false; needsLoad passes the current wall-clock time here, not a load duration.
     */
    open fun shouldRetry(adLoadMs: Long, showRequested: Boolean): Boolean = false

    open fun onActivityPaused(activity: Activity) {}

    // Parses "type:weight,type:weight" and picks one type at random by weight
    internal fun parseRatio(intRatio: String): Int? {
        // For example, "3:2, 5:x ,y:4,7" gives types [3,5] and ratioRaw "2:1:": "x" falls back to
        // weight 1, "y" is reported, and "7", having no colon, is dropped silently. Types and
        // weights stay aligned because each kept type appends exactly one weight.
        val typeList = mutableListOf<Int>()
        var ratioRaw = ""
        val keys = intRatio.trim().removePrefix(",").removeSuffix(",").split(",")
        for (k in keys) {
            val keyAndRatio = k.trim().removePrefix(":").removeSuffix(":").split(":")
            if (keyAndRatio.size > 1) {
                val int = keyAndRatio.first().toIntOrNull()
                if (int != null) {
                    typeList += int
                    ratioRaw += "${keyAndRatio[1].toIntOrNull() ?: 1}:"
                } else ErrorReporter.reportError(MonetizeException("getInt can't parse: $intRatio"))
            }
        }
        // pickWeighted trims the trailing colon; with no types the pick fails, and null is
        // returned after a report.
        return pickWeighted(typeList.toTypedArray(), ratioRaw)
    }

    /**
     * Backed by lazyFlag, so it returns false unless overridden.
     */
    internal open fun isEnabled(): Boolean = lazyFlag.value

    // Picks one of types at random, weighted by the colon-separated ratios in ratioRaw;
    // an unparsable ratio makes all types equally likely
    internal fun <T> pickWeighted(types: Array<T>, ratioRaw: String?): T? {
        // A null ratio string logs and returns null without a report.
        ratioRaw ?: return null.apply { logInfo("getType ratioRaw : null") }
        var failed = false
        var picked: T? = null

        try {
            val ratio = ratioRaw.trim().removePrefix(":").removeSuffix(":").split(":")

            val ratios = IntArray(types.size)
            // Weights beyond the parsed list default to 1. A single unparsable weight resets every
            // weight to 1, and the pick still happens and is reported below. For example, three
            // types with "2:1" give [2,1,1].
            for (i in ratios.indices) {
                try {
                    ratios[i] = if (i < ratio.size) ratio[i].toInt() else 1
                } catch (e: NumberFormatException) {
                    ratios.fill(1)
                    failed = true
                    break
                }
            }

            // With types [A,B,C] and weights [2,1,1] the sum is 4: arc 0 or 1 picks A, 2 picks B
            // and 3 picks C. A type with weight 0 is never picked. With no types the sum is 0, the
            // pick fails, and the catch leaves the result null.
            val arcRange = ratios.sum()

            val arc = AppUtil.random.nextInt(arcRange)

            var adAt = 0
            var typePosition = 0
            for (posRaw in 0 until ratios.size) {
                adAt += ratios[posRaw]
                if (arc < adAt) {
                    typePosition = posRaw
                    break
                }
            }
            picked = types[typePosition]
        } catch (e: Exception) {
            ErrorReporter.reportError(MonetizeException("ERROR $networkName getType ratioRaw:[$ratioRaw]", e))
        }
        if (failed) ErrorReporter.reportError(MonetizeException("ERROR $networkName getType ratioRaw:[$ratioRaw]"))
        return picked
    }

    /**
     * Computes milliseconds from the first request (companion) and from this instance's latest
     * request to the arrival time. For example, a start of 1_000_000_000 ns and an arrival of
     * 3_500_000_000 ns give 2500. Each value stays null when its start stamp is null.
     */
    internal fun computeLoadTimes(adReceivedNanos: Long) {
        interstitialLoadMillis = interstitialStartNanos?.let { (adReceivedNanos - it) / 1000000L }
        interstitialRequestMillis = interstitialRequestNanos?.let { (adReceivedNanos - it) / 1000000L }
    }

    /**
     * Same calculation, for the rewarded stamps.
     */
    internal fun computeRewardedTimes(rewardReceivedNanos: Long) {
        rewardedLoadMillis = rewardedStartNanos?.let { (rewardReceivedNanos - it) / 1000000L }
        rewardedRequestMillis = rewardedRequestNanos?.let { (rewardReceivedNanos - it) / 1000000L }
    }

    /**
     * For a jewel, _saveJewel receives rewardCount; the first value of the pair is toasted, the
     * second is only logged, and listener is told rewardCount. For a life, the count from _getLife
     * is toasted and passed on. Each toast is posted to the main handler.
     */
    fun grantReward(activity: Activity, incentive: RewardKind) {
        when (incentive) {
            RewardKind.JEWEL -> {
                val (message, msg) = _saveJewel(activity, rewardCount)
                logInfo("rewardedJewel message: $message")
                logInfo("** Post rewarded Jewel:$msg")
                AppUtil.mainHandler.post (ToastRunnable(activity, message, Toast.LENGTH_LONG))
                listener?.onJewelRewarded(rewardCount)
            }
            RewardKind.LIFE -> {
                val lifeCount = _getLife()
                logInfo("rewardedLife life count:$lifeCount")
                val message = "Got life : $lifeCount"
                AppUtil.mainHandler.post (ToastRunnable(activity, message, Toast.LENGTH_LONG))
                listener?.onLifeRewarded(lifeCount)
            }
        }
    }

    /**
     * Posts a UiTask for this network; nothing runs inline.
     */
    fun notifyOpened(activity: Activity) {
        AppUtil.mainHandler.post(UiTask(this, activity))
    }

    enum class RewardKind {
        JEWEL,
        LIFE,
    }

    /**
     * label prefixes the event keys in trackShow; for example, Jewel gives "RewardShow",
     * "RewardShowUnit" and "RewardLoadTime".
     */
    enum class AdEntryPoint(val label: String) {
        CompleteLevel("Interstitial"),
        Jewel("Reward"),
        Life("Reward")
    }

    /**
     * Sends two events: ADS_Impression with the load time since the first request, and ADVERTS_
     * with the time since this instance's latest request, each time added only when not null.
     * Afterwards it clears interstitial and rewarded timing alike, both companion and instance, so
     * the next request of either kind starts fresh. Other instances keep their own request stamps.
     */
    fun trackShow(network: String, entryPoint: AdEntryPoint, placement: String?, mediationGroup: String? = null) {
        val loadTime = when (entryPoint) {
            AdEntryPoint.CompleteLevel -> interstitialLoadMillis
            AdEntryPoint.Jewel, AdEntryPoint.Life -> rewardedLoadMillis
        }
        val displayNetwork = network.replaceFirstChar { it.uppercase(Locale.ROOT) }

        val events = mutableMapOf<String, String>()
        events["Network"] = displayNetwork
        events["EntryPoint"] = entryPoint.name
        events["NetworkEntryPoint"] = "$displayNetwork${entryPoint.name}"

        if (loadTime != null) {
            events["LoadTime"] = AdsEvent.formatMillis(loadTime)
        }

        AdsEvent.ADS_Impression.sendEvent(events)

        val requestTime = when (entryPoint) {
            AdEntryPoint.CompleteLevel -> interstitialRequestMillis
            AdEntryPoint.Jewel, AdEntryPoint.Life -> rewardedRequestMillis
        }

        val type = entryPoint.label
        val state = StringBuilder(type).append("Show").toString()
        val event = mutableMapOf<String, String>()
        event["TypeState"] = state
        event["Mediation"] = mediationGroup ?: "none"

        if (placement != null) {
            val param = StringBuilder(type).append("ShowUnit").toString()
            event[param] = placement
        }

        if (requestTime != null) {
            val param = StringBuilder(type).append("LoadTime").toString()
            event[param] = AdsEvent.formatMillis(requestTime)
        }

        AdsEvent.ADVERTS_.send(displayNetwork, event)

        sessionTracker.onShowCompleted()

        interstitialStartNanos = null
        interstitialRequestNanos = null
        interstitialLoadMillis = null
        interstitialRequestMillis = null

        rewardedStartNanos = null
        rewardedRequestNanos = null
        rewardedLoadMillis = null
        rewardedRequestMillis = null
    }

    /**
     * The receiver is the network name, capitalized for display. For example, type "Reward",
     * placement "P" and no group give TypeState "RewardFail", Mediation "none", RewardFailUnit "P"
     * and RewardFailReason set to the reason; the unit key is left out when placement is null.
     */
    fun String.trackFailure(
        mediationGroup: String?,
        type: String,
        placement: String?,
        failureReason: String
    ) {
        val displayNetwork = replaceFirstChar { it.uppercase(Locale.ROOT) }

        val state = StringBuilder(type).append("Fail").toString()
        val event = mutableMapOf<String, String>()
        event["TypeState"] = state
        event["Mediation"] = mediationGroup ?: "none"

        if (placement != null) {
            val param = StringBuilder(type).append("FailUnit").toString()
            event[param] = placement
        }

        val param = StringBuilder(type).append("FailReason").toString()
        event[param] = failureReason
        AdsEvent.ADVERTS_.send(displayNetwork, event)
    }

    /**
     * Checks for the name followed by a space: with networkName "Foo", "timeout" becomes "Foo |
     * timeout", while "Foo | timeout" is kept as is.
     */
    private fun String.prefixMessage() =
            if (!contains("$networkName ")) {
                StringBuilder(networkName).append(" | ").append(this).toString()
            } else this

    /**
     * Logs through ErrorReporter.handler with networkName as the tag; nothing is logged when the
     * handler is null.
     */
    private fun logInfo(message: String) {
        val tag = networkName
        ErrorReporter.handler?.onLog(LogLevel.INFO, tag, message)
    }

    open fun logWarn(message: String) {
        ErrorReporter.handler?.onLog(LogLevel.WARN, networkName, message)
    }

    fun logError(message: String) {
        ErrorReporter.handler?.onLog(LogLevel.ERROR, networkName, message)
    }

    // The names the networks give to the steps above. A network overrides one name of each pair.

    /** Loads an interstitial; the latch is counted down once one is ready (AdMob's name). */
    open fun loadInterstitialInUi(activity: Activity, particle: CountDownLatch) {}

    /** Shows the loaded interstitial (AdMob's name). */
    open fun showInterstitialInUi(activity: Activity) {}

    /** Applies the consent status (Unity's name). */
    open fun approvedAds(activity: Activity, userPrefersAdFree: Boolean, consentStatus: ConsentStatus) {}

    /** Shows a rewarded ad for a life (maio's name); reached through onRewardedReady. */
    open fun showLifeReward(activity: Activity) {}

    /** Loads an interstitial ahead of time (AdMob only). */
    open fun preLoadInterstitial(activity: Activity) {}

    /**
     * Same value as networkName; unitId returns it too.
     */
    @JvmField val name: String = networkName

    /** The activity the network shows in (MainActivity sets and clears it). */
    var activity: Activity? = null

    /** True between MainActivity's onResume and onStop: the networks show an ad only then (isShowing). */
    val isActive: AtomicBoolean get() = isShowing
    /**
     * Both getters return the isShowing instance itself, so setting any one of the three sets all
     * three.
     */
    val isForeground: AtomicBoolean get() = isActive

    fun attach(activity: Activity) {
        this.activity = activity
    }

    fun logLifecycle(stage: String) = logInfo("lifecycle $stage")
    val unitId: String get() = networkName
    /**
     * isTestMode and isDebug both read throwOnError.
     */
    val isTestMode: Boolean get() = throwOnError

    /** Fallback role given by the controller (Prime, Alt1 or Alt2); Prime shows a loading toast. */
    var interstitialRole: String?
        get() = pendingMessage
        set(value) { pendingMessage = value }
    /**
     * productName and flavor read the same field that interstitialRole writes, so setting the role
     * changes them too.
     */
    val productName: String? get() = pendingMessage
    val flavor: String? get() = pendingMessage
    val isDebug: Boolean get() = throwOnError

    /**
     * Unlike the one-argument loadInterstitial2, this overload starts a load through
     * onLoadStarted.
     */
    fun loadInterstitial2(activity: Activity, latch: CountDownLatch) = onLoadStarted(activity, latch)
    fun onRewardEarned(activity: Activity, incentive: RewardKind) = grantReward(activity, incentive)
    fun deliverReward(activity: Activity, incentive: RewardKind) = grantReward(activity, incentive)
    fun notifyRewardSkipped(activity: Activity, network: String, placement: String?) = onRewardSkipped(activity, network, placement)
    /**
     * Routes a failed dismissal through the skip path, so it is tracked as USER_SKIPPED_VIDEO and
     * ends the session.
     */
    fun onDismissFailed(activity: Activity, network: String, placement: String?) = onRewardSkipped(activity, network, placement)
    /**
     * Only updates the rewarded timing; it sends no event.
     */
    fun logAdEvent(rewardReceivedNanos: Long) = computeRewardedTimes(rewardReceivedNanos)
    fun onRewardShow(network: String, entryPoint: AdEntryPoint, placement: String?) = trackShow(network, entryPoint, placement, null)
    fun trackFailure(network: String, placement: String?, message: String, reason: String) =
        onRewardError(network, placement, message, reason, null)

    // What the screen and the controller call on a network.
    fun showInterstitial(activity: Activity) = loadInterstitial2(activity)
    /**
     * The jewel runs through showInterstitial2 and onRewardRequested, the life through
     * loadRewarded and onRewardedReady; only the jewel path stamps rewarded timing.
     */
    fun showRewardedJewel(activity: Activity) = showInterstitial2(activity)
    fun showRewardedLife(activity: Activity) = loadRewarded(activity)
    fun present(activity: Activity) = loadInterstitial2(activity)
    fun loadAd(activity: Activity) = loadInterstitial2(activity)
    fun load(activity: Activity, latch: CountDownLatch) = onLoadStarted(activity, latch)

    /** Start of the last pre-load, in wall-clock milliseconds (0: never). */
    @Volatile
    var lastLoadTime = 0L

    /**
     * Volatile like lastLoadTime, so a read from another thread sees the latest write; isLoading
     * reads this flag.
     */
    @Volatile
    var preLoadInProgress = false
    val isLoading: Boolean get() = preLoadInProgress

    /** Pre-loads run at most once a minute per network. */
    fun isThrottled(now: Long, log: Boolean): Boolean {
        // For example, a last load at 100_000 and now at 130_000 gives 30_000, which is throttled;
        // with lastLoadTime 0 (never loaded), a wall-clock now is far more than a minute past it.
        val throttled = now - lastLoadTime < 60_000L
        if (log && throttled) logInfo("preload throttled ${now - lastLoadTime}ms since the last one")
        return throttled
    }

    /**
     * Alias of isThrottled: true means throttled.
     */
    fun getValue(now: Long, log: Boolean): Boolean = isThrottled(now, log)

    /** True when pre-loading is on for this network and no pre-loaded ad is waiting. */
    fun needsLoad(): Boolean = isEnabled() && !shouldRetry(System.currentTimeMillis(), false)

    fun preload(activity: Activity) {
        // Stamped before posting, so an isThrottled check right after this call already sees the
        // new time, even though preLoadInterstitial has not run yet.
        lastLoadTime = System.currentTimeMillis()
        AppUtil.mainHandler.post { preLoadInterstitial(activity) }
    }

    internal fun <T> selectByRatio(types: Array<T>, ratioRaw: String?): T? = pickWeighted(types, ratioRaw)

    /**
     * These three only compute timing and send nothing.
     */
    fun updateLoadTimes(adReceivedNanos: Long) = computeLoadTimes(adReceivedNanos)
    fun logInterstitialAdEvent(adReceivedNanos: Long) = computeLoadTimes(adReceivedNanos)
    fun updateRewardedTimes(rewardReceivedNanos: Long) = computeRewardedTimes(rewardReceivedNanos)

    // Outcome names used by the networks.
    fun onInterstitialLoadFailure(network: String, placement: String?, reason: String, mediationGroup: String? = null) =
        onInterstitialError(network, placement, reason, mediationGroup)
    /**
     * Interstitial load failures end in onInterstitialError: an InterstitialFail event and
     * adCallbacks.onInterstitialError, with no session end.
     */
    fun reportInterstitialLoadFailure(network: String, placement: String?, reason: String) =
        onInterstitialError(network, placement, reason, null)
    fun onInterstitialLoadFailed(network: String, placement: String?, reason: String) =
        onInterstitialError(network, placement, reason, null)
    /**
     * Show and play failures end in onInterstitialDone, which also sends an InterstitialFail
     * event.
     */
    fun onInterstitialShowFailure(network: String, placement: String?, reason: String, mediationGroup: String? = null) =
        onInterstitialDone(network, placement, reason, mediationGroup)
    fun reportPlayFailure(network: String, placement: String?, reason: String, mediationGroup: String? = null) =
        onInterstitialDone(network, placement, reason, mediationGroup)
    /**
     * Reward load errors reach adCallbacks only; the video and show failures below go through
     * onRewardFailed, which shows the message and ends the session.
     */
    fun reportRewardError(network: String, placement: String?, message: String, reason: String) =
        onRewardError(network, placement, message, reason, null)
    fun onRewardLoadFailure(network: String, placement: String?, message: String, reason: String, mediationGroup: String? = null) =
        onRewardError(network, placement, message, reason, mediationGroup)
    fun reportVideoError(network: String, placement: String?, message: String, reason: String) =
        onRewardFailed(network, placement, message, reason, null)
    fun notifyRewardFailed(network: String, placement: String?, message: String, reason: String) =
        onRewardFailed(network, placement, message, reason, null)
    fun onShowFailed(network: String, placement: String?, message: String, reason: String, mediationGroup: String? = null) =
        onRewardFailed(network, placement, message, reason, mediationGroup)
    /**
     * These six all end in onImpressionEnd, which ends the session.
     */
    fun reportDismissed(network: String, entryPoint: AdEntryPoint) = onImpressionEnd(network, entryPoint)
    fun onAdCompleted(network: String, entryPoint: AdEntryPoint) = onImpressionEnd(network, entryPoint)
    fun onAdClosed(network: String, entryPoint: AdEntryPoint) = onImpressionEnd(network, entryPoint)
    fun notifyEvent(network: String, entryPoint: AdEntryPoint) = onImpressionEnd(network, entryPoint)
    fun onDismissed(network: String, entryPoint: AdEntryPoint) = onImpressionEnd(network, entryPoint)
    fun trackCompletion(network: String, entryPoint: AdEntryPoint) = onImpressionEnd(network, entryPoint)
    /**
     * The show aliases all end in trackShow, which clears timing for both ad kinds.
     */
    fun logEvent(network: String, entryPoint: AdEntryPoint, placement: String?, mediationGroup: String? = null) =
        trackShow(network, entryPoint, placement, mediationGroup)
    fun onShow(network: String, entryPoint: AdEntryPoint, placement: String?, mediationGroup: String? = null) =
        trackShow(network, entryPoint, placement, mediationGroup)
    fun trackEvent(network: String, entryPoint: AdEntryPoint, placement: String?, mediationGroup: String? = null) =
        trackShow(network, entryPoint, placement, mediationGroup)
    fun trackRewardShow(network: String, entryPoint: AdEntryPoint, placement: String?) =
        trackShow(network, entryPoint, placement, null)
    fun reportInterstitialShow(network: String, entryPoint: AdEntryPoint, placement: String?, mediationGroup: String? = null) =
        trackShow(network, entryPoint, placement, mediationGroup)
    fun onShowStarted(network: String, entryPoint: AdEntryPoint, placement: String?, mediationGroup: String? = null) =
        trackShow(network, entryPoint, placement, mediationGroup)
}
