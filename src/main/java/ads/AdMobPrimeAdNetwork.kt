/*
 * Sets up an AdMobMediationBase on the primary ad slot under the "admobmediationprime" names, with
 * the placement "OpenBiddingAdMob_Prime". Unlike the Alt network, it keeps the inherited consent
 * handling.
 */
package ads

import valvabex.AdsConfig
import valvabex.MaioEventListener
import valvabex.MaioStateListener
import android.content.Context

class AdMobPrimeAdNetwork(
        context: Context,
        cfg: AdsConfig,
        sessionTracker: MaioStateListener,
        adCallbacks: MaioEventListener,
        adMobUnitDeliveryFile: String) : AdMobMediationBase(
        context,
        cfg,
        sessionTracker,
        adCallbacks,
        adMobUnitDeliveryFile,
        cfg.primaryAds,
        "admobmediationprime",
        "AdMobMediationPrime") {

    override fun getPlacement(): String? = "OpenBiddingAdMob_Prime"
}
