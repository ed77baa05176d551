/*
 * Sets up an AdMobMediationBase on the secondary ad slot under the "admobmediationalt" names, with
 * the placement "OpenBiddingAdMob_Alt". Its consent hook is an empty override, so consent passed
 * to it has no effect in this class.
 */
package ads

import valvabex.AdsConfig
import valvabex.MaioEventListener
import valvabex.MaioStateListener
import android.app.Activity
import android.content.Context
import com.google.ads.consent.ConsentStatus

class AdMobAltAdNetwork(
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
        cfg.secondaryAds,
        "admobmediationalt",
        "AdMobMediationAlt") {

    override fun getPlacement(): String? = "OpenBiddingAdMob_Alt"

    override fun initConsent(context: Activity, personalizedAds: Boolean, consentStatus: ConsentStatus) {

    }
}
