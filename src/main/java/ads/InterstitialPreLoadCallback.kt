/*
 * Receives the full-screen events of a preloaded AdMob interstitial and forwards them to the
 * owning AbstractAdMob manager. Showing and impressions are logged, and each impression bumps a
 * delivery counter. Dismissal clears the manager's preloaded ad and signals completion. A show
 * failure is logged and reported at once, then reported again as an exception ten seconds later.
 */
package ads

import android.app.Activity
import valvabex.AdMobRisDelivery
import valvabex.AdType
import app.error2.ErrorReporter
import com.talderix.MonetizeException
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InterstitialPreLoadCallback(val manager: AbstractAdMob, val adId: String, val placement: String?, val activity: Activity)
    : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        manager.logInfo("Interstitial(w/preLoad) onAdShowedFullScreenContent($adId/$placement)")
    }

    override fun onAdDismissedFullScreenContent() {
        // The used ad is dropped before onDismissed runs, so the manager no longer holds it as
        // preloaded when it handles the dismissal.
        manager.mPreLoadedAd = null
        manager.logInfo("Interstitial(w/preLoad) onAdDismissedFullScreenContent($adId/$placement)")
        manager.onDismissed(adId, AdKind.CompleteLevel)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        val msg = "Interstitial(w/preLoad) onAdFailedToShowFullScreenContent($adId/$placement)"
        manager.logLoadError(msg, error)
        val suffix = manager.showErrorName(error)
        // The failure identifier is the manager's preLoadPrefix followed by the error name from
        // showErrorName.
        val ident = manager.preLoadPrefix + suffix
        manager.reportPlayFailure(adId, placement, ident, manager.getPlacement())

        // The exception report is delayed 10 seconds on a new scope that no lifecycle owns, so
        // this callback returns at once.
        CoroutineScope(Dispatchers.Default).launch {
            delay(10000)
            val ex = MonetizeException("mPreLoadedAd was called onAdFailedToShowFullScreenContent")
            ErrorReporter.listener?.report(ex)
        }
    }

    override fun onAdImpression() {
        manager.logInfo("Interstitial(w/preLoad) onAdImpression($adId/$placement)")
        AdMobRisDelivery.mobInstance(activity).countUp2(AdType.REWARD_NOT_SKIPPABLE, true)
    }

}
