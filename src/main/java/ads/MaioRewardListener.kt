/*
 * Receives maio SDK callbacks for one rewarded zone and turns them into reward, skip and dismissal
 * reports on MaioAdNetwork. The finished flag is shared with its creator. onFinishedAd sets it
 * only for an unskipped play, and onClosedAd reads it to choose between a dismissal and a skip.
 * The other events are only logged, with o or x showing whether the SDK's zone id equals the
 * configured zone.
 */
package ads

import valvabex.MaioPlayableManager
import valvabex.ZoneConfig
import ads.AdNetworkBase.AdEntryPoint
import ads.AdNetworkBase.RewardKind
import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean
import jp.maio.sdk.android.FailNotificationReason
import jp.maio.sdk.android.MaioAds
import jp.maio.sdk.android.MaioAdsListener

internal class MaioRewardListener(
    val adManager: MaioAdNetwork,
    val zone: ZoneConfig,
    val finished: AtomicBoolean,
    val incentive: RewardKind,
    val activity: Activity
) : MaioAdsListener() {
    override fun onInitialized() {
        adManager.logInfo("reward SDK準備完了 SDK Version ${MaioAds.getSdkVersion()}")
    }

    override fun onClickedAd(zoneId: String?) {
        adManager.logInfo("reward 広告クリックされました $zoneId")
    }

    override fun onStartedAd(zoneId: String?) {
        adManager.logInfo("reward 広告の再生が開始されました same: ${if (
            zone.id == zoneId
        ) "o" else "x"} zone: ${zone.id} -> $zoneId")
    }

    override fun onFinishedAd(index: Int, skipped: Boolean, total: Int, zoneId: String?) {
        adManager.logInfo("reward 広告の再生が終了しました skipped: $skipped same: ${if (
            zone.id == zoneId
        ) "o" else "x"} zone: ${zone.id} -> $zoneId")
        // The reward is granted at the end of an unskipped play, before the close callback
        // arrives, and the flag records it for onClosedAd.
        if (skipped.not()) {
            finished.set(true)
            adManager.onRewardEarned(activity, incentive)
        }
    }

    override fun onClosedAd(zoneId: String?) {
        // If no unskipped finish was seen, the close counts as a skip and is reported with the
        // SDK's zone id.
        if (finished.get()) {
            val entryPoint = when (incentive) {
                RewardKind.JEWEL -> AdEntryPoint.Jewel
                RewardKind.LIFE -> AdEntryPoint.Life
            }
            // The dismissal is keyed by network name rather than by zone, with the entry point
            // taken from the reward kind.
            adManager.reportDismissed(adManager.networkName, entryPoint)
        } else {
            adManager.onRewardSkipped(activity, adManager.networkName, zoneId)
        }
        adManager.logInfo("reward 広告が閉じられました same: ${if (
            zone.id == zoneId
        ) "o" else "x"} zone: ${zone.id} -> $zoneId")
        // Runs on every close, rewarded or skipped, after the report and the log.
        MaioPlayableManager.getInstance(activity, adManager.config).markValid(activity)
    }

    override fun onChangedCanShow(zoneId: String?, newValue: Boolean) {
        // A zone id not found in the configured zones logs its skippable code as a dash.
        val code = adManager.zones.findZone(zoneId)?.skippableType?.code ?: "-"
        adManager.logInfo("onChangedCanShow(RW) [$zoneId] skippable: $code canShow: ${if (
            newValue
        ) "o" else "x"}")
    }

    override fun onFailed(reason: FailNotificationReason?, zoneId: String?) {
        adManager.logError("reward onFailed() reason:[$reason] incentive: $incentive same: ${if (
            zone.id == zoneId
        ) "o" else "x"} zone: ${zone.id} -> $zoneId")
    }
}
