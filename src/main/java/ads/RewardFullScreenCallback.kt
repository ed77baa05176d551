/*
 * Turns a rewarded ad's full-screen events into outcomes on the owning AbstractAdMob. The
 * AtomicBoolean passed in is read when the ad is dismissed to choose completion or skip, and
 * failures to show go to onRewardFailed.
 */
package ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import java.util.concurrent.atomic.AtomicBoolean

class RewardFullScreenCallback(
	private val mediation: AbstractAdMob,
	private val placementId: String,
	private val adUnitId: String?,
	private val rewarded: AtomicBoolean,
	private val callback: AdKind,
	private val activity: Activity,
) : FullScreenContentCallback() {

	/**
	 * mediation.rewardedAd is cleared on both outcomes. If rewarded is true, onAdCompleted gets
	 * the given AdKind; if false, onRewardSkipped runs.
	 */
	override fun onAdDismissedFullScreenContent() {
		mediation.rewardedAd = null
		mediation.logInfo("Reward onAdDismissedFullScreenContent($placementId/$adUnitId)")
		if (rewarded.get()) {
			mediation.onAdCompleted(placementId, callback)
		} else {
			mediation.onRewardSkipped(activity, placementId, adUnitId, mediation.getPlacement())
		}
	}

	override fun onAdFailedToShowFullScreenContent(adError: AdError) {
		AbstractAdMob.logLoadError(mediation, "Reward onAdFailedToShowFullScreenContent($placementId/$adUnitId)", adError)
		val error = mediation.showErrorName(adError)
		// The ids are added to the error name for the detail text, e.g. "X (p1/u1)", while the
		// bare name is passed separately. A null adUnitId prints as null.
		val vastError = error + " ($placementId/$adUnitId)"
		mediation.onRewardFailed(placementId, adUnitId, vastError, error, mediation.getPlacement())
	}

	override fun onAdImpression() {
		mediation.logInfo("Reward onAdImpression($placementId/$adUnitId)")
	}

	override fun onAdShowedFullScreenContent() {
		mediation.logInfo("Reward onAdShowedFullScreenContent($placementId/$adUnitId)")
	}

}
