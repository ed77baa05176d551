package valvabex

import android.app.Activity
import android.os.Looper
import app.locale.AppLanguage
import app.screen.App
import app.screen.MiscTask
import app.screen.ResultTask
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The rewarded ad for jewels with the ad stand-ins answering "no fill": AdsController built as
 * MainActivity builds it (adsConfigFactory -> AdsController, fresh install: no fetched config),
 * the request set up as ScreenTask's SHOW_REWARDED_JEWEL does; the controller's own fallback runs
 * Prime -> Alt1 -> Alt2, the last failure reaches the screen and nothing is granted.
 */
@RunWith(RobolectricTestRunner::class)
class RewardedJewelAdTest {
    private class Screen : AdsCallback {
        val errors = ArrayList<String>()
        val rewards = ArrayList<Int>()
        override fun onRewarded(amount: Int) { rewards += amount }
        override fun onRewardAdsClosed(amount: Int) { rewards += amount }
        override fun onAdsError(message: String) { errors += message }
        override fun onServerErrorRestart() {}
        override fun onInterstitialAdsFinished() {}
        override fun resetInterstitialTime() {}
    }

    @Test
    fun noFillRunsTheFallbackAndGrantsNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = Screen()
        val config = App.instance().appModule.adsConfigFactory.invoke(screen, AppLanguage.en) { CompletableDeferred(true) }
        val ads = AdsController(activity, config)
        App.instance().adsController = ads
        val property = App.instance().propertyData
        val jewels = property.jewels
        synchronized(ads) {
            ads.cancelPending(ads.pendingTask)
            ads.currentRewarded = "Prime"
            ads.rewardedAlt1Task = ResultTask(ads, activity)
            ads.rewardedAlt2Task = MiscTask(ads, activity)
            ads.primaryAdn.showRewardedJewel(activity)
        }
        val deadline = System.currentTimeMillis() + 20_000
        while (screen.errors.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(1, screen.errors.size)
        assertTrue(screen.errors[0], screen.errors[0].contains("Alt2"))
        assertEquals("Alt2", ads.currentRewarded)
        assertNull(ads.rewardedAlt1Task)
        assertNull(ads.rewardedAlt2Task)
        assertTrue(screen.rewards.isEmpty())
        assertEquals(jewels, property.jewels)
    }
}
