/*
 * Configures an AbstractAdMob on the tertiary ad slot under the names "admob" and "AdMob", and
 * supplies the two request configurations it asks for. One is a plain d_2. The other's builder
 * carries an AdMobAdapter extras bundle with "npa" set to "1", which the AdMob adapter reads as a
 * request for non-personalized ads. The consent hook does nothing here.
 */
package ads

import valvabex.AdsConfig
import valvabex.MaioEventListener
import valvabex.MaioStateListener
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import u4.d_2

class AdMobAdNetwork(
        context: Context,
        cfg: AdsConfig,
        sessionTracker: MaioStateListener,
        adCallbacks: MaioEventListener,
        adMobUnitDeliveryFile: String) : AbstractAdMob(
        context,
        cfg,
        sessionTracker,
        adCallbacks,
        adMobUnitDeliveryFile,
        cfg.tertiaryAds,
        "admob",
        "AdMob") {


    override fun getNonPersonalizedConfig(): d_2 {
        val extras = Bundle().apply {
            putString("npa", "1")
        }
        val builder = d_2.a_2()
        builder.a(AdMobAdapter::class.java, extras)
        return d_2(builder)
    }

    override fun getPersonalizedConfig(): d_2 = d_2(d_2.a_2())

    override fun initConsent(context: Activity, personalizedAds: Boolean, consentStatus: ConsentStatus) {

    }
}
