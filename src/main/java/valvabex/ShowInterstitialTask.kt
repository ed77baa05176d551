package valvabex

import ads.AbstractAdMob
import ads.AdNetworkBase
import ads.RewardEarnedListener
import ads.RewardedInterstitialCallback
import android.app.Activity
import j5.RewardedInterstitialAd
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shows a loaded rewarded interstitial on the main thread once the screen said it is ready
 * ([ready]); otherwise the show is reported as failed so the controller falls back.
 */
class ShowInterstitialTask(
    private val ready: Boolean,
    private val adMob: AbstractAdMob,
    private val activity: Activity,
    private val ad: RewardedInterstitialAd
) : Runnable {
    override fun run() {
        val mediation = adMob.resolveAdapterName(ad.responseInfo.mediationAdapterClassName)
        val avail = adMob.getAdUnitName(ad.adUnitId)
        if (!ready || !adMob.isForeground.get()) {
            adMob.rewardedInterstitialAd = null
            adMob.onInterstitialShowFailure(adMob.adNetworkName, avail, "NOT_READY", adMob.getPlacement())
            return
        }
        adMob.logAssert("showRewardedInterstitial($mediation/$avail)")
        val earned = AtomicBoolean(false)
        ad.setFullScreenContentCallback(RewardedInterstitialCallback(adMob, mediation, avail ?: "", earned, activity))
        ad.setImmersiveMode(true)
        adMob.logEvent(mediation, AdNetworkBase.AdEntryPoint.CompleteLevel, avail, adMob.getPlacement())
        ad.show(activity, RewardEarnedListener(earned, adMob, mediation, avail, AdNetworkBase.RewardKind.JEWEL, activity, 1))
    }
}
