/*
 * Maps Unity Ads show events for an interstitial onto the UnityAdsNetwork owner, keying outcomes
 * by owner.networkName.
 */
package ads

import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import logging.LogLevel
import app.error2.ErrorReporter

class UnityInterstitialShowListener(
	private val owner: UnityAdsNetwork,
	private val placementId: String,
) : IUnityAdsShowListener {

	override fun onUnityAdsShowClick(placement: String?) {
		owner.logInfo("interstitial onUnityAdsShowClick [$placementId => $placement]")
	}

	override fun onUnityAdsShowComplete(placement: String?, state: UnityAds.UnityAdsShowCompletionState?) {
		owner.logInfo("interstitial onUnityAdsFinish at [$placementId => $placement] state: $state")
		// Every completion state, skipped included, is reported as completed with
		// AdKind.CompleteLevel.
		owner.onAdCompleted(owner.networkName, AdKind.CompleteLevel)
	}

	override fun onUnityAdsShowFailure(placement: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
		val msg = "interstitial onUnityAdsShowFailure at [$placementId => $placement] with error: $error , $message"
		ErrorReporter.handler?.onInvalid(LogLevel.ERROR, "UnityAds", msg)

		// The failure is first reported to ErrorReporter, then the interstitial is closed with the
		// error name, or with SHOW_FAILURE when error is null.
		owner.onInterstitialComplete(owner.networkName, placementId, error?.name ?: "SHOW_FAILURE", null)
	}

	override fun onUnityAdsShowStart(placement: String?) {
		owner.logInfo("interstitial onUnityAdsStart [$placementId => $placement]")
	}

}
