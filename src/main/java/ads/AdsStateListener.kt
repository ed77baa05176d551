package ads

import android.app.Activity
import valvabex.AdsController
import java.util.concurrent.CountDownLatch

/**
 * The interstitial fallback the screen arms before loading Prime: kind 0 loads Alt1 (the second
 * network), kind 1 loads Alt2 (the third), both counting down the same latch the screen waits on.
 * The controller runs them when the previous network fails to load.
 */
class AdsStateListener(
    private val ads: AdsController,
    private val activity: Activity,
    private val latch: CountDownLatch,
    private val kind: Int
) : Runnable {
    override fun run() {
        val adn = if (kind == 0) ads.secondAd else ads.thirdAd
        ads.log("interstitial load " + (if (kind == 0) "Alt1" else "Alt2") + " : " + adn.unitId)
        adn.load(activity, latch)
    }
}
