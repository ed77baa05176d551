package valvabex

import android.app.Activity
import com.google.ads.consent.ConsentStatus

/**
 * Hands a new consent status to every network of the controller, on the main thread.
 */
class ConsentUpdateTask(
    private val controller: AdsController,
    private val activity: Activity,
    private val isApplicableArea: Boolean,
    private val status: ConsentStatus
) : Runnable {
    override fun run() {
        controller.logInfo("consent updated applicable:$isApplicableArea status:$status")
        for (adn in controller.adnMap.values) {
            adn.updateConsent(activity, isApplicableArea, status)
        }
    }
}
