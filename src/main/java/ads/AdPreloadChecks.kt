package ads

import valvabex.AdsController

/** Whether the second network is still within its pre-load pause at [now]. */
class SecondAdPreloadCheck(private val ads: AdsController, private val now: Long) : () -> Boolean {
    override fun invoke(): Boolean = ads.secondAd.isThrottled(now, false)
}

/** Whether the third network is still within its pre-load pause at [now]. */
class ThirdAdPreloadCheck(private val ads: AdsController, private val now: Long) : () -> Boolean {
    override fun invoke(): Boolean = ads.thirdAd.isThrottled(now, false)
}
