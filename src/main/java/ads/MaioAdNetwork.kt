/*
 * Wraps the maio SDK as one ad network. It starts the SDK, picks a zone by configured ratios,
 * waits for any zone to become playable, then plays it as an interstitial or reward ad. At
 * construction it reads zones and starts the SDK; after that, loadAd chooses and stores
 * currentZone and loadInterstitial2 plays it. loadReward2 runs its own wait and plays through
 * showRewardZone. Both waits poll findPreparedZone every 100 ms on a background coroutine for
 * about 1000 ms, locking on this instance, which also guards findPreparedZone and showRewardZone.
 * Outcomes go to the tracking hooks and to MaioPlayableManager as valid or invalid marks.
 */
package ads

import valvabex.AdType
import valvabex.AdsConfig
import valvabex.MaioEventListener
import valvabex.MaioPlayableManager
import valvabex.MaioRatioDelivery
import valvabex.MaioStateListener
import valvabex.ZoneConfig
import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.talderix.MonetizeException
import com.talderix.easysudokudiagonal.R
import com.google.ads.consent.ConsentStatus
import jp.maio.sdk.android.FailNotificationReason
import jp.maio.sdk.android.MaioAds
import jp.maio.sdk.android.MaioAdsListener
import jp.maio.sdk.android.MaioAdsListenerInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogLevel
import app.error2.ErrorReporter
import app.ui2.ToastRunnable
import app.collections.AppUtil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor gives the base class the fixed network name "maio" plus the callback, reward and
 * locale settings from config; the activity and delivery file are used only to build zones and
 * start the SDK.
 */
class MaioAdNetwork(activity: Activity,
                    val config: AdsConfig,
                    stateListener: MaioStateListener,
                    eventListener: MaioEventListener,
                    maioRatioDeliveryFile: String
) : AbstractAdNetwork(
    "maio",
    config.callback,
    stateListener,
    eventListener,
    config.saveJewel,
    config.lifeProvider,
    config.saveJewelMax,
    config.isJapanLocale
) {
    /**
     * Declared before zones and the init block, so its false default is set first; initSdk2 then
     * sets it, and the SDK's onInitialized callback may flip it to true later.
     */
    override var initialized = false
    /**
     * The zone set comes from config.logger.second cast to Array<ZoneConfig>; a value of another
     * type makes construction throw ClassCastException. Its zoneList order is the priority order
     * used by findPreparedZone.
     */
    val zones = MaioRatioDelivery(
        activity,
        config.appId,
        maioRatioDeliveryFile,
        config.placementId,
        config.placementName,
        config.logger.second as Array<ZoneConfig>
)

    /**
     * Set in init and replaced by each loadAd call; loadInterstitial2 plays whatever zone the last
     * loadAd stored.
     */
    var currentZone: ZoneConfig

    /**
     * This block must stay below the zones declaration, because initSdk2 and getFirstZone read
     * zones and would see null if run earlier.
     */
    init {
        initSdk2(activity)
        currentZone = zones.getFirstZone()
    }

    /**
     * Consent changes are accepted and ignored; the body is empty.
     */
    override fun updateConsent(activity: Activity, hasConsent: Boolean, consentStatus: ConsentStatus) {
    }

    /**
     * リワード広告再生。準備済みなら再生し、未準備なら準備済みの代替Zoneを再生、なければ失敗扱い。
     */
    private fun showRewardZone(activity: Activity, zone: ZoneConfig, rewardType: RewardKind) {
        // Locks on the instance, the same monitor the polling loop in loadReward2 already holds
        // when it calls here; JVM monitors are reentrant, so this nested entry does not block.
        synchronized(this) {
            val entry = when (rewardType) {
                RewardKind.JEWEL->AdEntryPoint.Jewel
                RewardKind.LIFE->AdEntryPoint.Life
            }
            when { // 既にロード済み
                // The requested zone plays only when the SDK reports it can show and isShowing is
                // set; if either is false, control falls to the alternative search.
                MaioAds.canShow(zone.id) && isShowing.get()-> {
                    logInfo("reward show zone: $zone")
                    trackShow(networkName, entry, zone.id, null)
                    MaioAds.show(zone.id)
                }
                else -> {
                    // Falls back to the first ready zone in zoneList order, e.g. with zones [A, B,
                    // C] where A is not ready and B is, B is played.
                    val zone2 = findPreparedZone("onShowReward(alt)")
                    when {
                        zone2 != null && isShowing.get()-> {
                            logInfo("reward show alt zone: $zone2")
                            trackShow(networkName, entry, zone2.id, null)
                            MaioAds.show(zone2.id) // ロード済みの代替Zoneを再生
                        }
                        else -> {
                            // The failure is tracked against the requested zone, not an
                            // alternative, with reason NOT_PREPARED; no ad is shown and nothing is
                            // retried.
                            val tmp = "ADS not loaded reward ${AppUtil.truncate(zone.id, 10, true)}"
                            logInfo("reward show altZone is null or activity is background -> onRewardLoadFailure($tmp)")
                            trackFailure(networkName, zone.id, tmp,"NOT_PREPARED")

                            MaioPlayableManager.get(activity, config).markInvalid(activity) // 失敗時も即マイナス判定
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards the throwable to the global error listener; when no listener is set, the safe call
     * skips it and the error is dropped.
     */
    private fun reportError(throwable: Throwable) {
        ErrorReporter.listener?.onError(throwable)
    }

    /**
     * Plays the zone last chosen by loadAd, without the isShowing check that showRewardZone makes.
     * When neither that zone nor any other is ready, it reports the interstitial as done with
     * NOT_PREPARED and marks the playable manager invalid.
     */
    override fun loadInterstitial2(activity: Activity) {
        val zone = currentZone
        val where = AdEntryPoint.CompleteLevel

        when {
            MaioAds.canShow(zone.id)-> {
                logInfo("interstitial show zone: $zone")
                trackShow(networkName, where, zone.id, null)
                MaioAds.show(zone.id)
            }
            else -> {
                val altZone = findPreparedZone("onShowInterstitial(alt)")
                when {
                    altZone != null-> {
                        logInfo("interstitial show altZone: $altZone")
                        trackShow(networkName, where, altZone.id, null)
                        MaioAds.show(altZone.id)
                    }
                    else -> {
                        logInfo("interstitial show altZone is null -> call onInterstitialFailure()")
                        onInterstitialDone(this.networkName, zone.id, "NOT_PREPARED", null)
                        MaioPlayableManager.get(activity, config).markInvalid(activity) // 失敗時はマイナス判定
                    }
                }
            }
        }
    }

    /**
     * Delegates to the reward flow with the JEWEL kind, so this path waits and plays through
     * loadReward2 and showRewardZone rather than the interstitial path.
     */
    override fun showInterstitial2(activity: Activity) {
        loadReward2(activity, RewardKind.JEWEL)
    }

    /**
     * Same reward flow with the LIFE kind, which showRewardZone maps to the Life entry point for
     * tracking.
     */
    override fun showLifeReward(activity: Activity) {
        loadReward2(activity, RewardKind.LIFE)
    }

    /**
     * SDK初期化。準備済みZoneがあれば初期化不要として false を返す。
     */
    fun initSdk2(activity: Activity): Boolean {
        val start = System.nanoTime()
        when {
            // If any zone can already show, the SDK is treated as started: initialized becomes
            // true and false is returned, so callers go on without waiting.
            findPreparedZone("init") != null -> {
                initialized = true
                logWarn("initSdk() No need to initialize.")
                return false
            }
        }

        // Reset before startup so callers see the network as unusable until onInitialized runs.
        initialized = false
        // Test mode follows throwOnError from the base class.
        MaioAds.setAdTestMode(throwOnError)
        logInfo("init maioAds will init.")
        // The first element of config.logger is cast to String for the init call. This startup
        // listener only logs, except that onInitialized sets initialized and some ad events are
        // reported as errors.
        MaioAds.init(activity, config.logger.first as String, object: MaioAdsListenerInterface {
            override fun onInitialized() {
                initialized = true
                logInfo("init SDK準備完了 SDK Version ${MaioAds.getSdkVersion()}")
            }

            override fun onChangedCanShow(zoneName: String, newValue: Boolean) {
                val tmp = zones.getZoneFrom(zoneName)?.skippableType?.code ?: "-"
                logInfo("onChangedCanShow(init) [${zoneName}] skippable: $tmp canShow: ${if (newValue) "o" else "x"}")
            }

            override fun onOpenAd(zoneName: String) {
                logInfo("init 広告が表示されました ${zoneName}")
                // Ad events reaching this startup listener are treated as errors: opening,
                // starting and finishing are each sent to ErrorReporter as a MonetizeException
                // besides being logged.
                reportError(MonetizeException("init 広告が表示されました $zoneName"))
            }

            override fun onStartedAd(zoneName: String) {
                logInfo("init 広告の再生が開始されました ${zoneName}")
                reportError(MonetizeException("init 広告の再生が開始されました $zoneName"))
            }

            override fun onClosedAd(zoneName: String) {
                logInfo("init 広告が閉じられました $zoneName")
            }

            override fun onFailed(failNotificationReason: FailNotificationReason, zoneName: String) {
                logWarn("init 広告取得失敗 reason:[$failNotificationReason] zone: $zoneName")
            }

            override fun onClickedAd(zoneName: String) {
                logInfo("init 広告クリックされました")
            }

            override fun onFinishedAd(playtime: Int, skipped: Boolean, rewardParam: Int, zoneName: String) {
                logInfo("init 広告の再生が終了しました skipped: $skipped")
                reportError(MonetizeException("init 広告の再生が終了しました ${zoneName}"))
            }
        })
        val end = System.nanoTime()
        // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds, e.g. 2,500,000 ns logs
        // as 2ms.
        val rapid = (end - start) / 1000000
        logInfo("init END:$rapid"+"ms ${Thread.currentThread().toString()}")

        // true means startup was just requested; initialized stays false until onInitialized runs,
        // and loadReward2 and loadAd treat that as not ready yet.
        return true
    }

    /**
     * リワード広告をロードし、準備でき次第（または時間切れで）再生する。
     */
    fun loadReward2(activity: Activity, rewardType: RewardKind) {
        // An uninitialized network first tries to start the SDK. When initSdk2 returns true, the
        // SDK was only just asked to start, so this request fails with NOT_INIT; when it returns
        // false, a zone was already ready and the load continues.
        when { // 未初期化なら初期化
            !initialized -> {
                var initTmp = initSdk2(activity)
                when {
                    initTmp -> { // 初期化を開始したばかりでまだ使えない
                        val tmp = "Reward $rewardType Maio NOT initialized yet."; logInfo(tmp)
                        trackFailure(networkName, null, tmp, "NOT_INIT")
                        MaioPlayableManager.get(activity, config).markInvalid(activity)
                        return
                    }
                }
            }
        }

        // Uses the first configured zone as the requested one regardless of currentZone; an empty
        // zoneList makes this throw IndexOutOfBoundsException.
        val zone = zones.zoneList[0]
        logInfo("loadReward($rewardType) $zone")
        logInfo("reward load zone: $zone")

        val rapidMax = 1000 // リトライ時間の最大(ms)

        val start = System.nanoTime()

        // This flag is handed to MaioRewardListener along with the zone, reward kind and activity.
        val isFoundDescIndex = AtomicBoolean(false)

        // コールバック設定
        MaioAds.setMaioAdsListener(MaioRewardListener(this, zone, isFoundDescIndex, rewardType, activity))

        // 準備完了を100ms間隔で待ち、準備できたか時間切れで再生処理へ
        CoroutineScope(Job() + Dispatchers.Default).launch {
            // Each call builds a new scope that is not stored, so nothing outside can cancel this
            // loop; it ends only through its own return. The Prime flavor first posts a loading
            // toast through AppUtil.handler.
            if (flavor == "Prime") {
                val string = activity.getString(R.string.libs_loading)
                AppUtil.handler.post(ToastRunnable(activity, string, Toast.LENGTH_SHORT))
            }
            var count = 0
            while (true) {
                // Each check holds the instance lock, but the 100 ms delay stays outside the
                // block, because Kotlin does not allow a suspension point inside synchronized.
                synchronized(this@MaioAdNetwork) {
                    val raped = System.nanoTime()
                    val rapid = (raped - start) / 1000000

                    val zone2 = findPreparedZone(null)
                    when {
                        zone2 != null  -> {
                            logInfo("reward while-thread call onShowReward. [dur:${rapid}ms count:$count]")
                            // A ready zone was seen, so the time is recorded before playing. The
                            // requested zone is still passed, and showRewardZone switches to the
                            // ready one if needed.
                            computeRewardedTimes(raped)

                            showRewardZone(activity, zone, rewardType)
                            return@launch
                        }
                        // The timeout test is strictly greater than 1000 ms. If no zone becomes
                        // ready, elapsed time first passes 1000 after about ten 100 ms delays, so
                        // this branch runs near count 10. showRewardZone then takes its failure
                        // path, unless a zone became ready in between.
                        rapid > rapidMax -> {
                            logInfo("reward while-thread loading time out. [dur:${rapid}ms count:$count] -> call onShowReward()")
                            showRewardZone(activity, zone, rewardType)
                            return@launch
                        }
                        else -> {
                        }
                    }
                }
                // count only feeds the log lines; the loop is bounded by elapsed time, not by
                // count.
                count++
                delay(100)
            }
        }
    }


    /**
     * Warnings go to the shared ErrorReporter listener under the tag Maio; with no listener set
     * they are dropped.
     */
    override fun logWarn(message: String) {
        val tag = ("Maio")
        ErrorReporter.listener?.log(LogLevel.WARN, tag, message)
    }

    /**
     * 広告準備済みZone取得。
     *
     * @param descIndex ログ用の呼び出し元名。null ならログを出さない
     * @return 準備済みZone|null
     */
    @Synchronized
    fun findPreparedZone(descIndex: String?): ZoneConfig? {
        // A null caller name leaves log null, so the polling loops can call this every 100 ms
        // without logging.
        val log = if (descIndex == null) null else "$descIndex => " + "preparedZone()"

        // Zones are checked in zoneList order and the first one the SDK can show is returned, e.g.
        // with three zones and only the second ready, the log reads DESC:1/3 and that zone is
        // returned.
        zones.zoneList.forEachIndexed { index, zone ->
            if (MaioAds.canShow(zone.id)) {
                log?.let { logInfo("$it PREPARED [DESC:$index/" + zones.zoneList.size + " $zone]") }
                return zone
            }
        }
        log?.let { logInfo("$it Not prepared [DESC:" + zones.zoneList.size + "]") }
        return null
    }

    /**
     * Same as logWarn but at INFO level.
     */
    fun logInfo(message: String) {
        val tag = ("Maio")
        ErrorReporter.listener?.log(LogLevel.INFO, tag, message)
    }

    override fun initialize(context: Context) {
        // Without throwOnError the refresh gets 10*60 = 600 as its delay argument; with it the
        // delay is 0. The value is passed to fetchAndRefresh unchanged.
        val delay = if (throwOnError) 0L else 10*60L
        zones.fetchAndRefresh(context, delay)
    }

    /**
     * インタースティシャル広告ロード。準備完了で countDownLatch を解除し、時間切れなら失敗扱い。
     */
    override fun loadAd(activity: Activity, countDownLatch: CountDownLatch) {
        // Same startup check as loadReward2, but a just-started SDK is reported through
        // onInterstitialError with NOT_INIT, and the latch is never counted down.
        when {
            !initialized -> {
                var initTmp = initSdk2(activity)
                when {
                    initTmp -> { // 初期化を開始したばかりでまだ使えない
                        logInfo("Interstitial NOT initialized yet. call onInterstitialLoadFailure()")
                        onInterstitialError(networkName, null, "NOT_INIT", null)
                        MaioPlayableManager.get(activity, config).markInvalid(activity) // 失敗時はマイナス判定
                        return
                    }
                }
            }
        }

        // pickWeighted chooses between the two ad types using the ratio from zones; any result
        // other than REWARD_NOT_SKIPPABLE, null included, takes the skippable branch below.
        val typeRatio = zones.getInterstitialTypeRatio2()
        val zoneType: AdType? = pickWeighted(
            listOf(AdType.REWARD_NOT_SKIPPABLE, AdType.INTERSTITIAL_SKIPPABLE).toTypedArray(),
            typeRatio
        )

        logInfo("loadInterstitialInUi() typeRatio: $typeRatio -> zoneType: $zoneType")
        // Within the chosen type, pickWeighted gets the zones from the first part of the pair and
        // the ratios from the second; the pick is logged with its id, or null.
        val zone: ZoneConfig? = when (zoneType) {
            AdType.REWARD_NOT_SKIPPABLE-> zones.nonSkippableInfo.let { pickWeighted(it.first, it.second).apply {
                logInfo("loadInterstitialInUi() NOT_SKIPPABLE_ZONES ratio: ${it.second} -> zone: ${this?.id}")
            } }
            else-> zones.skippableInfo.let { pickWeighted(it.first, it.second).apply {
                logInfo("loadInterstitialInUi() SKIPPABLE_ZONES ratio: ${it.second} -> zone: ${this?.id}")
            } }
        }
        // If no zone was picked, the first zone is used, so currentZone never becomes null and
        // loadInterstitial2 always has a zone to try.
        currentZone = zone ?: zones.getFirstZone()
        logInfo("loadInterstitialInUi() $currentZone")

        val zone2 = currentZone
        logInfo("interstitial load zone: $zone2")
        val start = System.nanoTime()
        // Captures zone2 so every callback can log whether the SDK's zone id matches the requested
        // one (o) or not (x).
        MaioAds.setMaioAdsListener(object: MaioAdsListener() {
            override fun onInitialized() {
                logInfo("interstitial SDK準備完了 SDK Version ${MaioAds.getSdkVersion()}")
            }

            override fun onChangedCanShow(zoneId: String?, newValue: Boolean) {
                when {
                    // This only logs; the polling loop below releases the latch, not this
                    // callback.
                    zone2.id == zoneId && newValue -> {
                        logInfo("interstitial onChangedCanShow. while-thread will countdown countDownLatch: $zoneId")
                    }
                }

                val skippable = zones.getZoneFrom(zoneId)?.skippableType?.code ?: "-"
                logInfo("onChangedCanShow(IS) [${zoneId}] skippable: $skippable canShow: ${if (newValue) "o" else "x"}")
            }

            override fun onOpenAd(zoneId: String?) {
                logInfo("interstitial 広告が表示されました same: ${if (zone2.id == zoneId) "o" else "x"} zone: ${zone2.id} -> $zoneId")
            }

            override fun onStartedAd(zoneId: String?) {
                logInfo("interstitial 広告の再生が開始されました same: ${if (zone2.id == zoneId) "o" else "x"} zone: ${zone2.id} -> $zoneId")
            }

            override fun onClosedAd(zoneId: String?) {
                // A closed ad counts as completion at the CompleteLevel entry point and marks the
                // playable manager valid, whether or not the zone matched.
                trackCompletion(networkName, AdEntryPoint.CompleteLevel)
                logInfo("interstitial 広告が閉じられました same: ${if (zone2.id == zoneId) "o" else "x"} zone: ${zone2.id} -> $zoneId")
                MaioPlayableManager.get(activity, config).markValid(activity) // 表示完了でプラス判定
            }

            override fun onFailed(failNotificationReason: FailNotificationReason?, zoneId: String?) {
                logWarn("interstitial onFailed() reason:[$failNotificationReason] same: ${if (zone2.id == zoneId) "o" else "x"} zone: ${zone2.id} -> $zoneId")
            }

            override fun onClickedAd(zoneId: String?) {
                logInfo("interstitial 広告クリックされました $zoneId")
            }

            override fun onFinishedAd(playtime: Int, skipped: Boolean, rewardParam: Int, zoneId: String?) {
                // Unknown zone ids fall back to the requested zone's skippable type. countUp3 is
                // told whether the id was known and whether the ad ran to the end (not skipped).
                val loaded = zones.getZoneFrom(zoneId)
                val type = loaded?.skippableType ?: zone2.skippableType
                zones.countUp3(loaded != null, type, !skipped)

                val skippable = loaded?.skippableType?.code ?: "-"

                when {
                    skipped -> {
                        logInfo("interstitial Skipped. ")
                    }
                    else -> {
                        logInfo("interstitial Complete. ${when {
                            zone2.id == zoneId -> "same: o ${zone2}"
                            else -> "same: x skippable: ${zone2.skippableType.code} -> $skippable zone: ${zone2.id} -> $zoneId"
                        }}")
                    }
                }
            }
        })

        // 準備完了を100ms間隔で待ち、準備できたら countDownLatch を解除、時間切れなら失敗扱い
        CoroutineScope(Job() + Dispatchers.Default).launch {
            var count = 0
            val rapidMax = 1000

            while (true) {
                // Same polling as in loadReward2: a check under the lock every 100 ms, with the
                // delay outside the lock.
                synchronized(this@MaioAdNetwork) {
                    val raped = System.nanoTime()
                    val rapid = (raped - start) / 1000000

                    val zone4 = findPreparedZone(null)
                    when {
                        // Any ready zone releases the latch, not only zone2; loadInterstitial2
                        // then plays currentZone or falls back to the ready one.
                        zone4 != null  -> {
                            logInfo("interstitial while-thread do countdown countDownLatch. [dur:${rapid}ms count:$count]")
                            computeLoadTimes(raped)

                            countDownLatch.countDown() // 待機中のスレッドを解除
                            return@launch
                        }
                        // On timeout the error is reported with TIME_OUT against zone2 and the
                        // latch is left as is. A thread in await is then released only by its own
                        // await timeout or a later countDown.
                        rapid > rapidMax -> {
                            logInfo("interstitial while-thread give up. [dur:${rapid}ms count:$count] -> call onInterstitialLoadFailure()")
                            onInterstitialError(networkName, zone2.id, "TIME_OUT", null)

                            MaioPlayableManager.get(activity, config).markInvalid(activity) // 失敗時はマイナス判定
                            return@launch
                        }
                        else -> {
                        }
                    }
                }
                count++
                delay(100)
            }
        }
    }
}
