package app.screen2

import ads.AdNetworkBase
import android.app.Activity
import valvabex.AdsController
import java.util.concurrent.CountDownLatch

/**
 * Two jobs that wait for an ad:
 * - posted by a network on the main thread: shows its rewarded ad for a life;
 * - run on its own thread by the controller after Prime failed to play: waits until Alt1 has
 *   loaded, then shows Alt1's interstitial on the main thread.
 */
class AdReadyRunnable private constructor(
    private val network: AdNetworkBase?,
    private val activity: Activity?,
    private val latch: CountDownLatch?,
    private val controller: AdsController?
) : Runnable {

    constructor(network: AdNetworkBase, activity: Activity) : this(network, activity, null, null)

    constructor(latch: CountDownLatch, controller: AdsController) : this(null, null, latch, controller)

    override fun run() {
        if (network != null && activity != null) {
            network.showLifeReward(activity)
            return
        }
        val latch = latch ?: return
        val controller = controller ?: return
        val start = System.nanoTime()
        latch.await()
        val elapsed = (System.nanoTime() - start) / 1000000L
        controller.logInfo("onInterstitialPlayFailed ~ show " + controller.alt1Adn.networkName + " await: " + elapsed + "ms")
        controller.activity.runOnUiThread { controller.alt1Adn.showInterstitial(controller.activity) }
    }
}
