/*
 * Handles the close of a fullscreen ad for AppLovinAdNetwork. If rewardGranted is true when the ad
 * is hidden, the network is notified of adEvent; otherwise onDismissFailed is reported for the
 * activity and placement.
 */
package ads

import android.app.Activity
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import java.util.concurrent.atomic.AtomicBoolean

class FullscreenDisplayListener(
        val network: AppLovinAdNetwork,
        val rewardGranted: AtomicBoolean,
        val adEvent: AdKind,
        val activity: Activity,
        val placement: String) : AppLovinAdDisplayListener {

    @Synchronized
    override fun adHidden(ad: AppLovinAd?) {
        network.logInfo("Ad Dismissed")
        if (rewardGranted.get()) {
            network.notifyEvent(network.networkName, adEvent)
        } else {
            network.onDismissFailed(activity, network.networkName, placement)
        }
    }

    override fun adDisplayed(ad: AppLovinAd?) {
        network.logInfo("Ad Displayed")
    }
}
