/*
 * Handles full-screen events for one shown interstitial. Each outcome is reported to the owning
 * AbstractAdMob manager, and each event is logged with the unit id and name.
 */
package ads

import valvabex.AdMobRisDelivery
import valvabex.AdType
import admob.FullScreenContentCallback
import ads.AdNetworkBase.AdEntryPoint
import android.app.Activity
import com.google.android.gms.ads.AdError

class InterstitialCallback(
    val manager: AbstractAdMob,
    val unitId: String,
    val unitName: String?,
    val activity: Activity
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Drops the manager's reference to the finished interstitial, then reports the dismissal
        // under the CompleteLevel entry point.
        manager.interstitialAd = null
        manager.logInfo("Interstitial onAdDismissedFullScreenContent($unitId/$unitName)")
        manager.reportDismissed(unitId, AdEntryPoint.CompleteLevel)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        AbstractAdMob.logLoadError(manager, "Interstitial onAdFailedToShowFullScreenContent($unitId/$unitName)", adError)
        // A failed show still completes the interstitial flow, passing the error name as the
        // result together with the current placement.
        manager.onInterstitialComplete(unitId, unitName, manager.showErrorName(adError),
            manager.getPlacement())
    }

    override fun onAdImpression() {
        manager.logInfo("Interstitial onAdImpression($unitId/$unitName)")
        // Each impression is counted in AdMobRisDelivery for this activity as
        // REWARD_NOT_SKIPPABLE, with isLargeScore set.
        AdMobRisDelivery.forActivity(activity).countUp2(type = AdType.REWARD_NOT_SKIPPABLE, isLargeScore = true)
    }

    override fun onAdShowedFullScreenContent() {
        manager.logInfo("Interstitial onAdShowedFullScreenContent($unitId/$unitName)")
    }
}
