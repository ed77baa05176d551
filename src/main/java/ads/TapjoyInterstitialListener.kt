/*
 * Receives Tapjoy callbacks for one interstitial request made by TapjoyAds.loadAd and reports them
 * through that owner. Only onContentReady counts down the latch passed in by the loader; request
 * failures and empty successes report a load failure and leave the latch alone. Dismissal is
 * reported under CompleteLevel, and the remaining callbacks only log.
 */
package ads

import ads.AdNetworkBase.AdEntryPoint
import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import java.util.concurrent.CountDownLatch

internal class TapjoyInterstitialListener(
    val owner: TapjoyAds,
    val startTime: Long,
    val latch: CountDownLatch
) : TJPlacementListener {
    override fun onClick(placement: TJPlacement?) {
        owner.logInfo("interstitial onClick")
    }

    @Synchronized
    override fun onRequestFailure(placement: TJPlacement?, error: TJError?) {
        val errorMsg =
            "interstitial onRequestFailure : ${placement?.name} -- error : ${error?.message}"
        owner.logInfo(errorMsg)
        owner.logInfo(" '-call onInterstitialLoadFailure")
        // The SDK error message becomes the failure reason, or UNKNOWN when there is none.
        owner.reportInterstitialLoadFailure(
            owner.networkName,
            placement?.name,
            error?.message ?: "UNKNOWN"
        )
    }

    override fun onContentReady(placement: TJPlacement?) {
        val loadTime = System.nanoTime()
        // Load duration in milliseconds from loadAd's start time; for example, 800,000,000 ns logs
        // as 800ms.
        val nts = (loadTime - startTime) / 1000000L
        owner.logInfo("interstitial onContentReady : ${placement?.name} dur: ${nts}ms -> countdown CDL.")
        owner.logInterstitialAdEvent(loadTime)
        // Counts down once per ready callback; neither failure path ever does.
        latch.countDown()
    }

    override fun onContentShow(placement: TJPlacement?) {
        owner.logInfo("interstitial onContentShow : ${placement?.name}")
    }

    override fun onPurchaseRequest(
        placement: TJPlacement?,
        action: TJActionRequest?,
        id: String?
    ) {
        owner.logInfo("interstitial onPurchaseRequest")
    }

    @Synchronized
    override fun onRequestSuccess(placement: TJPlacement?) {
        val available = placement?.isContentAvailable ?: false
        owner.logInfo("interstitial onRequestSuccess contentAvailable : $available / ${placement?.name}")
        // A successful request with no content is treated as a load failure with reason
        // INVALID_PREPARE_CHECK; available content waits for onContentReady.
        if (available.not()) {
            owner.logInfo(" '-call onInterstitialLoadFailure")
            owner.reportInterstitialLoadFailure(
                owner.networkName,
                placement?.name,
                "INVALID_PREPARE_CHECK"
            )
        }
    }

    override fun onRewardRequest(
        placement: TJPlacement?,
        action: TJActionRequest?,
        id: String?,
        quantity: Int
    ) {
        owner.logInfo("interstitial onRewardRequest")
    }

    override fun onContentDismiss(placement: TJPlacement?) {
        owner.logInfo("interstitial onContentDismiss : ${placement?.name}")
        owner.reportDismissed(owner.networkName, AdEntryPoint.CompleteLevel)
    }
}
