/*
 * Chartboost delegate that loadAd installs for the level-complete interstitial; each SDK callback
 * is forwarded to the network's logInfo with an "interstitial" prefix. Only the closing of an
 * interstitial reaches back into the ad flow, by reporting onAdClosed for CompleteLevel, and every
 * other callback only logs. It stays installed until loadReward sets its own delegate, so it may
 * also receive rewarded-video events, which it logs and passes on nowhere.
 */
package ads

import com.chartboost.sdk.ChartboostDelegate
import com.chartboost.sdk.Model.CBError

/**
 * Holds the network to reach logInfo, networkName and onAdClosed; each loadAd call creates a new
 * instance.
 */
class InterstitialListener2(val network: ChartboostNetwork) : ChartboostDelegate() {

    override fun didCacheInPlay(location: String?) {
        network.logInfo("interstitial In Play loaded at $location")
    }

    override fun didCacheInterstitial(location: String?) {
        network.logInfo("interstitial Interstitial cached at $location")
    }

    override fun didCacheRewardedVideo(location: String?) {
        network.logInfo("interstitial Did cache rewarded video $location")
    }

    override fun didClickInterstitial(location: String?) {
        network.logInfo("interstitial Interstitial clicked at $location")
    }

    override fun didClickRewardedVideo(location: String?) {
        network.logInfo("interstitial Rewarded video clicked at $location")
    }

    override fun didCloseInterstitial(location: String?) {
        network.logInfo("interstitial Interstitial closed at $location")
        // The only onAdClosed call in this delegate; without it the end of a level-complete
        // interstitial would not be reported.
        network.onAdClosed(network.networkName, AdKind.CompleteLevel)

    }

    override fun didCloseRewardedVideo(location: String?) {
        network.logInfo("interstitial Rewarded video closed at $location")
    }

    override fun didCompleteInterstitial(location: String?) {
        network.logInfo("interstitial Interstitial complete at $location")
    }

    /**
     * The reward amount is only logged; this delegate grants nothing, since rewards go through the
     * delegate set in loadReward.
     */
    override fun didCompleteRewardedVideo(location: String?, reward: Int) {
        network.logInfo("interstitial Rewarded video completed at $location for reward: $reward")
    }

    override fun didDismissInterstitial(location: String?) {
        network.logInfo("interstitial Interstitial dismissed at $location")
    }

    override fun didDismissRewardedVideo(location: String?) {
        network.logInfo("interstitial Rewarded video dismissed at $location")
    }

    override fun didDisplayInterstitial(location: String?) {
        network.logInfo("interstitial Interstitial displayed at $location")
    }

    override fun didDisplayRewardedVideo(location: String?) {
        network.logInfo("interstitial Rewarded video displayed at $location")
    }

    override fun didFailToLoadInPlay(location: String?, error: CBError.CBImpressionError?) {
        network.logInfo("interstitial In play failed to load at $location, with error: $error")
    }

    /**
     * Load failures are only logged; loadAd's poll notices them only as a timeout after 4000 ms.
     */
    override fun didFailToLoadInterstitial(location: String?, error: CBError.CBImpressionError?) {
        network.logInfo("interstitial failed to load at $location with error: ${error?.name}")
    }

    override fun didFailToLoadRewardedVideo(location: String?, error: CBError.CBImpressionError?) {
        network.logInfo("interstitial Rewarded Video failed to load at $location with error: ${error?.name}")
    }

    override fun didFailToRecordClick(location: String?, error: CBError.CBClickError?) {
        network.logInfo("interstitial Failed to record click $location, error: ${error?.name}")
    }

    override fun didInitialize() {
        network.logInfo("interstitial Chartboost SDK is initialized and ready!")
    }

    /**
     * Returning true from these three checks lets the SDK request and display ads without the app
     * vetoing them.
     */
    override fun shouldDisplayInterstitial(location: String?): Boolean {
        network.logInfo("interstitial Should display interstitial at $location?")
        return true
    }

    override fun shouldDisplayRewardedVideo(location: String?): Boolean {
        network.logInfo("interstitial Should display rewarded video at $location?")
        return true
    }

    override fun shouldRequestInterstitial(location: String?): Boolean {
        network.logInfo("interstitial Should request interstitial at $location?")
        return true
    }

    override fun willDisplayInterstitial(location: String?) {
        network.logInfo("interstitial Will display interstitial at $location")
    }

    override fun willDisplayVideo(location: String?) {
        network.logInfo("interstitial Will display video at $location")
    }

}
