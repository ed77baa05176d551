/*
 * Turns a rewarded interstitial's full-screen events into outcomes on the owning AbstractAdMob. At
 * dismissal the AtomicBoolean decides between completion and skip, and the result is counted
 * through AdMobRisDelivery.
 */
package ads

import android.app.Activity
import valvabex.AdMobRisDelivery
import valvabex.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import java.util.concurrent.atomic.AtomicBoolean

class RewardedInterstitialCallback(
	private val mediation: AbstractAdMob,
	private val placementId: String,
	private val adUnitId: String,
	private val rewarded: AtomicBoolean,
	private val activity: Activity,
) : FullScreenContentCallback() {

	/**
	 * rewardedInterstitialAd is cleared first. An earned reward always completes with
	 * AdKind.CompleteLevel, and the earned flag is counted under REWARDED_INTERSTITIAL on both
	 * outcomes.
	 */
	override fun onAdDismissedFullScreenContent() {
		mediation.rewardedInterstitialAd = null
		mediation.logInfo("R-Interstitial onAdDismissedFullScreenContent($placementId/$adUnitId)")
		val earned = rewarded.get()
		if (earned) {
			mediation.onAdCompleted(placementId, AdKind.CompleteLevel)
		} else {
			mediation.onRewardSkipped(activity, placementId, adUnitId, mediation.getPlacement())
		}
		AdMobRisDelivery.get(activity).countUp2(AdType.REWARDED_INTERSTITIAL, earned)
	}

	/**
	 * A failure to show is closed through onInterstitialComplete with the error name, not through
	 * a reward-failure call.
	 */
	override fun onAdFailedToShowFullScreenContent(adError: AdError) {
		AbstractAdMob.logLoadError(mediation, "R-Interstitial onAdFailedToShowFullScreenContent($placementId/$adUnitId)", adError)
		val error = mediation.showErrorName(adError)
		mediation.onInterstitialComplete(placementId, adUnitId, error, mediation.getPlacement())
	}

	override fun onAdImpression() {
		mediation.logInfo("R-Interstitial onAdImpression($placementId/$adUnitId)")
	}

	override fun onAdShowedFullScreenContent() {
		mediation.logInfo("R-Interstitial onAdShowedFullScreenContent($placementId/$adUnitId)")
	}

}
