/*
 * Maps Unity Ads show events for a rewarded placement onto the UnityAdsNetwork owner. The
 * completion state decides whether the reward is delivered, skipped or failed.
 */
package ads

import android.app.Activity
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class UnityRewardShowListener(
	private val owner: UnityAdsNetwork,
	private val placementId: String,
	private val activity: Activity,
	private val onComplete: RewardItem,
	private val action: AdKind,
) : IUnityAdsShowListener {

	override fun onUnityAdsShowClick(placement: String?) {
		owner.logInfo("reward onUnityAdsShowClick [$placementId => $placement]")
	}

	override fun onUnityAdsShowComplete(placement: String?, state: UnityAds.UnityAdsShowCompletionState?) {

		owner.logInfo("reward onUnityAdsFinish at [$placementId => $placement] state: $state")
		// COMPLETED delivers onComplete before reporting completion with action. SKIPPED reports a
		// skip. Any other state, null included, is reported as a failure with code UNKNOWN.
		when (state) {
			UnityAds.UnityAdsShowCompletionState.COMPLETED -> {
				owner.deliverReward(activity, onComplete)
				owner.onAdCompleted(owner.networkName, action)
			}
			UnityAds.UnityAdsShowCompletionState.SKIPPED -> {
				owner.notifyRewardSkipped(activity, owner.networkName, placement)
			}
			else -> {
				owner.notifyRewardFailed(owner.networkName, placement, "UNKNOWN ERROR", "UNKNOWN")
			}
		}
	}

	override fun onUnityAdsShowFailure(placement: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
		owner.logInfo("reward onUnityAdsShowFailure at [$placementId => $placement] with error: $error , $message")
		// The error and message are joined into one text; a null error with message m gives "null
		// m" and code UNKNOWN.
		owner.notifyRewardFailed(owner.networkName, placement, "$error $message", error?.name ?: "UNKNOWN")
	}

	override fun onUnityAdsShowStart(placement: String?) {
		owner.logInfo("reward onUnityAdsShowStart [$placementId => $placement]")
	}

}
