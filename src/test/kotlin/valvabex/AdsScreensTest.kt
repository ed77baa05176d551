package valvabex

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import app.ads.AdsRewardJewel
import app.screen.App
import app.screen2.MessageDialog
import ads.AdsPolicyChecker
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowLog
import com.talderix.easysudoku.core.AppDriver
import com.talderix.easysudokudiagonal.R
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import ui.overlay.VolumeLabel

/**
 * The ad jobs, with the app started to its home menu (AppDriver) and fingers on its buttons; the ad-network
 * stand-ins answer "no fill": the controller's own fallback runs Prime -> Alt1 -> Alt2 and the answer comes back to
 * the screen that asked. A filled rewarded ad is this test's own answer (FilledUnityAds).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [AdsScreensTest.FilledUnityAds::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdsScreensTest {
    private lateinit var app: AppDriver
    private val dialogs get() = app.render.dialogScreen

    /** This test's answer of the Unity Ads stand-in once [fill] is set: a placement is ready, its show completes (the music's mute noted). */
    @Implements(UnityAds::class, isInAndroidSdk = false)
    class FilledUnityAds {
        companion object {
            var fill = false
            var mutedWhileShown: Boolean? = null

            @JvmStatic @Implementation
            fun getPlacementState(placementId: String) = if (fill) UnityAds.PlacementState.READY else UnityAds.PlacementState.NO_FILL

            @JvmStatic @Implementation
            fun show(activity: Activity, placementId: String, listener: IUnityAdsShowListener) {
                mutedWhileShown = (activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isStreamMute(AudioManager.STREAM_MUSIC)
                listener.onUnityAdsShowComplete(placementId, UnityAds.UnityAdsShowCompletionState.COMPLETED)
            }
        }
    }

    @After
    fun noFill() { FilledUnityAds.fill = false }

    @Test
    fun noLifeLeftTheSlotOpensTheLivesDialogWhereJewelsBuyFiveLives() {
        app = AppDriver().startToHomeMenu().toSlotList()
        val property = App.instance().propertyData
        property.life = 0
        property.lifeRecoveredTime = System.currentTimeMillis()
        property.jewel = 80
        val lives = dialogs.lifeDialog
        val slot = app.render.gameLevelScreen.levels.first()
        app.tapAt(slot.centerX, slot.centerY)
        app.tapOn(lives, lives.buyButton)
        assertEquals(5, property.life)
        assertEquals(0, property.jewel)
    }

    @Test
    fun aClearedThirdTryAsksForAnInterstitialGetsNoFillAndTheResultFollows() {
        app = AppDriver().startToHomeMenu().toSlotList()
        val render = app.render
        // the slot's third try: no ad removal, no stop, no interstitial yet, so one is due at the clear
        App.instance().propertyData.life = 5
        render.gameLevelScreen.levels.first().tryCount = 2
        app.playSlot()
        app.solveByTouches()
        assertTrue("the ads break locks the screen", app.framesUntil(20_000) { render.adsProgressScreen.isShown() })
        // the clear effect ends, the interstitial is awaited (30 s at most), then the result shows
        assertTrue(app.framesUntil { dialogs.resultDialog.isShown() && !render.adsProgressScreen.isShown() })
        assertEquals("every network was asked", "Alt2", App.instance().ads().currentInterstitial)
        assertEquals(0L, App.instance().interstitialStartTime)
    }

    @Test
    fun rewardedJewelAdsStopAtTenAnHourAndComeBackAfterTheWait() {
        app = AppDriver().startToHomeMenu()
        val counter = AdsRewardJewel.get(app.main)
        val bonus = dialogs.loginBonusDialog
        val jewels = App.instance().propertyData.jewels
        val menu = app.render.syncMenuScreen.shopButton
        fun tapAds() {
            if (!bonus.isShown()) app.tapAt(menu.centerX, menu.centerY)
            app.tapOn(bonus, bonus.seeAdsButton)
        }

        // nine ads within the hour: the tenth is the last one, asked of every network
        counter.count = 9
        counter.lastTime = System.currentTimeMillis()
        tapAds()
        assertEquals(10, counter.count)
        assertFalse(bonus.adsButtonState.enabled)
        val message = dialogs.messageDialog
        assertTrue("the ad error reaches the screen", app.framesUntil(30_000) { message.isShown() && !message.isAnimating })
        assertEquals(MessageDialog.Contents.ADS_ERROR, message.contents)
        assertTrue(message.messageText.text, message.messageText.text.contains("Alt2"))
        assertFalse("the screen is unlocked", app.render.adsProgressScreen.isShown())
        app.tapOn(message, message.okButton)

        // no more ads: a tap only asks to try later
        tapAds()
        assertEquals(app.main.getString(R.string.app_try_again_later), ShadowToast.getTextOfLatestToast())
        assertEquals(10, counter.count)

        // once the wait is over the panel counts from zero again
        counter.lastTime = System.currentTimeMillis() - 6 * 60_000L - 1_000L
        assertTrue(app.framesUntil(5_000) { bonus.adsButtonState.enabled })
        assertEquals(0, counter.count)
        assertEquals("no-fill ads gave no jewels", jewels, App.instance().propertyData.jewels)
    }

    @Test
    fun theAdsMuteChoiceMutesTheMusicWhileAnAdForALifePlays() {
        app = AppDriver().startToHomeMenu()
        val property = App.instance().propertyData
        val audio = app.main.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val mute = dialogs.adsVolumeDialog
        val lives = dialogs.lifeDialog
        val adsButton = app.render.bottomNavigation.filterIsInstance<VolumeLabel>().first()
        val header = app.render.navigateScreen.playButton
        FilledUnityAds.fill = true
        for (muted in listOf(true, false)) {
            app.tapAt(adsButton.centerX, adsButton.centerY)
            app.tapOn(mute, if (muted) mute.yesButton else mute.noButton)
            assertTrue(app.framesUntil(5_000) { !mute.isShown() })
            // the header's lives button: an ad for a life, filled; its end gives the sound back
            property.life = 0
            FilledUnityAds.mutedWhileShown = null
            app.tapAt(header.centerX, header.centerY)
            app.tapOn(lives, lives.seeAdsButton)
            assertTrue(app.framesUntil(10_000) { FilledUnityAds.mutedWhileShown != null && !audio.isStreamMute(AudioManager.STREAM_MUSIC) })
            assertEquals(muted, FilledUnityAds.mutedWhileShown)
            assertEquals(1, property.life)
            app.tapOn(lives, lives.closeButton)
            assertTrue(app.framesUntil(5_000) { !lives.isShown() })
        }
    }

    @Test
    fun theAdConfigAndTheThreeDayPolicyCheckComeFromTheConfiguredServer() {
        // the checker is one per process: a former test's one would still ask its own server
        AdsPolicyChecker::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ShadowLog.clear()
        app = AppDriver().startToHomeMenu()
        val ads = App.instance().ads()
        fun policyAsked() = ShadowLog.getLogsForTag("AppServers").count { "_policy.txt" in it.msg }
        fun policyChecks(did: Boolean) = ShadowLog.getLogs().count { it.tag.contains("AdsPolicyChecker") && it.msg.contains("check didFetch:$did fetched:$did") }
        fun resume() {
            val instrumentation = ShadowInstrumentation.getInstrumentation()
            instrumentation.callActivityOnPause(app.main)
            instrumentation.callActivityOnResume(app.main)
            app.idleMain()
        }

        // the first resume fetched the ad config and the policy, each once
        assertTrue(app.framesUntil(10_000) { policyChecks(true) == 1 && ads.configStore.getString(ads.interstitial1Config) == "unityads:5," })
        assertEquals(1, policyAsked())
        assertTrue(ShadowLog.getLogsForTag("AppServers").any { "/apps/config/easysudokudiagonal/ads/_adn.txt 200" in it.msg })

        // the next resume orders the networks by the fetched weights and checks the policy
        // again only after three days
        resume()
        assertEquals("unityads", ads.primaryAdn.networkName)
        assertEquals("applovin", ads.alt1Adn.networkName)
        assertEquals("maio", ads.alt2Adn.networkName)
        assertTrue(app.framesUntil(10_000) { policyChecks(false) == 1 })
        assertEquals(1, policyAsked())

        // three days later
        val checker = AdsPolicyChecker.getInstance(app.main, ads.adsConfig)
        val threeDaysAgo = System.currentTimeMillis() / 1000L - 259_200L - 1L
        java.io.File(app.main.filesDir, checker.fetchedTimeFile).writeText(threeDaysAgo.toString())
        resume()
        assertTrue(app.framesUntil(10_000) { policyChecks(true) == 2 })
        assertEquals(2, policyAsked())
    }
}
