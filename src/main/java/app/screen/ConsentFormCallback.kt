/*
 * Turns the result of the ad consent form into a stored ad consent status and a resume step. A
 * failed load stores UNKNOWN with the true flag and runs onDone. Closing the form stores the
 * chosen status the same way and runs onDone. A successful load shows the form held by the
 * ScreenRender, or stores UNKNOWN and runs onDone when it holds none.
 */
package app.screen

import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus
import logging.LogLevel
import com.talderix.firebase.Logging
import java.net.URL

internal class ConsentFormCallback(
        private val screen: ScreenRender, private val privacyUrl: URL, private val onDone: Runnable) : ConsentFormListener() {
    override fun onConsentFormError(errorDescription: String?) {
        val s = "onConsentFormError:$errorDescription -> adsController.setConsentStatus(${ConsentStatus.UNKNOWN})"
        screen.logError(s)
        App.instance.ads().setConsent(screen.activity, true, ConsentStatus.UNKNOWN)
        onDone.run()
    }

    override fun onConsentFormLoaded() {
        val s = "onConsentFormLoaded privacyUrl:$privacyUrl -> consentForm.show()"
        screen.logInfo(s)
        // While the activity is finishing, nothing is shown, stored or run, so onDone stays
        // pending.
        if (!screen.activity.isFinishing) {
            if (screen.consentForm == null) {
                val log = "onConsentFormLoaded consentForm is null -> adsController" +
                        ".setConsentStatus(${ConsentStatus.UNKNOWN})"
                Logging.logAt(LogLevel.WARN, "ScreenRender", log)
                App.instance.ads().setConsent(screen.activity, true, ConsentStatus.UNKNOWN)
                onDone.run()
            } else screen.consentForm!!.show()
        }
    }

    override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
        val msg = "onConsentFormClosed consentStatus:" + "$consentStatus -> adsController" +
                ".setConsentStatus($consentStatus)"
        screen.logInfo(msg)
        App.instance.ads().setConsent(screen.activity, true, consentStatus)
        onDone.run()
    }
}
