package adsource

import kotlinx.coroutines.Deferred
import valvabex.ZoneConfig

/**
 * One AdMob setup of the ad layer (plain AdMob, mediation prime or mediation alt): its default ad
 * units, used until the remote unit list ("_gud.txt" files) is fetched, and the gate that says
 * when the screen is ready for a rewarded interstitial.
 */
class AdsSource(
    val adUnits: Array<ZoneConfig>,
    val initializer: () -> Deferred<Boolean>
)
