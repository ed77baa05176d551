/*
 * Watches rewarded video playback and grants the reward only when the video was fully watched. It
 * sets rewardGranted first, so a listener reading the flag when the ad closes sees the reward as
 * given.
 */
package ads

import android.app.Activity
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import java.util.concurrent.atomic.AtomicBoolean

class VideoPlaybackListener(
        val network: AppLovinAdNetwork,
        val rewardGranted: AtomicBoolean,
        val activity: Activity,
        val rewardType: RewardItem) : AppLovinAdVideoPlaybackListener {

    @Synchronized
    override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
        network.logInfo("Video Ended")
        // A partial view grants nothing, whatever percentViewed is, and leaves the flag unchanged.
        if (fullyWatched) {
            rewardGranted.set(true)
            network.grantReward(activity, rewardType)
        }
    }

    override fun videoPlaybackBegan(ad: AppLovinAd?) {
        network.logInfo("Video Started")
    }
}
