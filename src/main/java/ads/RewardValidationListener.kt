/*
 * Receives the outcome of AppLovin's reward validation for one placement. Over-quota, declined,
 * rejected and failed-request outcomes each log their details and record a trackFailure with a
 * fixed reason and code. A verified reward makes no call.
 */
package ads

import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener

class RewardValidationListener(
        val network: AppLovinAdNetwork,
        val placement: String) : AppLovinAdRewardListener {

    override fun userOverQuota(ad: AppLovinAd?, map: Map<String, String>?) {
        network.logInfo("Reward validation request exceeded quota with response: $map")
        network.trackFailure(network.networkName, placement, "userOverQuota", "OVER_QUOTA")
    }

    override fun userDeclinedToViewAd(ad: AppLovinAd?) {
        network.logInfo("User declined to view ad")
        network.trackFailure(network.networkName, placement, "userDeclinedToViewAd", "USER_DECLINE")
    }

    override fun userRewardVerified(ad: AppLovinAd?, map: Map<String, String>?) {
    }

    override fun userRewardRejected(ad: AppLovinAd?, map: Map<String, String>?) {
        network.logInfo("Reward validation request was rejected with response: $map")
        network.trackFailure(network.networkName, placement, "userRewardRejected", "USER_REJECTED")
    }

    override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
        network.logInfo("Reward validation request failed with error code: $errorCode")
        // The reason carries the numeric error code, so code 5 gives "validationRequestFailed:5".
        network.trackFailure(network.networkName, placement, "validationRequestFailed:$errorCode", "SHOW_FAILURE")
    }
}
