package valvabex

import android.content.Context
import android.graphics.Typeface
import android.media.AudioManager
import app.ads.AdsRewardJewel
import app.dialog.AbstractDialogParts
import app.font.FontPreset
import app.gamelevel.GameLevelData
import app.screen.App
import app.screen.AppServices
import app.screen2.MessageDialog
import app.widget.SideLengthWidget
import ads.AdsPolicyChecker
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowLog
import com.talderix.easysudoku.core.AppDriver
import com.talderix.easysudokudiagonal.R
import game.sudoku.GameKind
import kotlinx.coroutines.runBlocking
import level.Level2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import ui.overlay.VolumeLabel

/**
 * The ad jobs as the screens start them, with the app started to its home menu (AppDriver) and
 * the ad-network stand-ins answering "no fill": the controller's own fallback runs Prime -> Alt1
 * -> Alt2 and the answer comes back to the screen that asked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdsScreensTest {
    private lateinit var app: AppDriver
    private val dialogs get() = app.render.dialogScreen

    /** Opens a dialog with the dialog screen's own opener, as the menu buttons do, and waits until it stands. */
    private fun open(dialog: AbstractDialogParts, show: () -> Unit) {
        app.onGlThread { show() }
        assertTrue(app.framesUntil(5_000) { dialog.isShown() && !dialog.isAnimating })
    }

    /** Waits for the ad error the screen shows once the last network failed, and closes it. */
    private fun awaitAdsErrorAndClose(): String {
        val message = dialogs.messageDialog
        assertTrue("the ad error reaches the screen", app.framesUntil(30_000) { message.isShown() && !message.isAnimating })
        assertEquals(MessageDialog.Contents.ADS_ERROR, message.contents)
        assertFalse("the screen is unlocked", app.render.adsProgressScreen.isShown())
        val text = message.messageText.text
        app.tapOn(message, message.okButton)
        assertTrue(app.framesUntil(5_000) { !message.isShown() })
        return text
    }

    /** The preferences are written on their own thread. */
    private fun <T> assertSaved(expected: T, read: () -> T) {
        val deadline = System.currentTimeMillis() + 5_000
        while (read() != expected && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(expected, read())
    }

    @Test
    fun aClearedGameAsksForAnInterstitialGetsNoFillAndTheResultFollows() {
        app = AppDriver().startToHomeMenu()
        val render = app.render
        val ads = App.instance().ads()
        // a third try of a slot of level 3, started as the game screen starts a new game
        val context = RuntimeEnvironment.getApplication()
        val slot = runBlocking { GameLevelData().setUpGameLevels(context, Typeface.DEFAULT, FontPreset.STANDARD, Level2.L03, ArrayList(), 1080, 200f) }
        val screen = render.gameScreen
        val engine = screen.controller
        app.onGlThread {
            screen.header.level = slot
            engine.prepareBoard(slot)
            val current = if (slot.kind != GameKind.TUTORIAL) slot.puzzleNo else 0
            slot.puzzleNo = 0
            slot.elapsedTime = 0L
            val store = AppServices.get().gameRecordStore()
            store.prepare(slot)
            runBlocking { store.startNewGame(slot, engine, engine.board, current) }
            slot.tryCount = 3
            dialogs.visible = true
            render.showOnlyScreen(screen)
        }
        // the last number placed: no ad removal, no stop, no interstitial yet, so one is due
        app.onGlThread { engine.completeGame(false) }
        assertTrue("the ads break locks the screen", render.adsProgressScreen.isShown())
        // the clear effect ends, the interstitial is awaited (30 s at most), then the result shows
        assertTrue(app.framesUntil(60_000) { dialogs.resultDialog.isShown() && !render.adsProgressScreen.isShown() })
        assertEquals("every network was asked", "Alt2", ads.currentInterstitial)
        assertEquals(null, ads.interstitialAlt1Task)
        assertEquals(null, ads.interstitialAlt2Task)
        assertEquals(0L, App.instance().interstitialStartTime)
    }

    @Test
    fun theLivesDialogsAdAsksEveryNetworkAndGivesNoLifeOnNoFill() {
        app = AppDriver().startToHomeMenu()
        val property = App.instance().propertyData
        // no lives left: the dialog offers the ad
        property.life = 0
        property.lifeRecoveredTime = System.currentTimeMillis()
        val lives = dialogs.lifeDialog
        open(lives) { dialogs.showStartDialog(true, null) }
        app.tapOn(lives, lives.seeAdsButton)
        assertTrue("the screen locks while the ad loads", app.render.adsProgressScreen.isShown())
        val error = awaitAdsErrorAndClose()
        assertTrue(error, error.contains("Alt2"))
        assertEquals("Alt2", App.instance().ads().currentRewarded)
        assertEquals(0, property.life)
        // a filled ad's reward, as the network's reward callback gives it, adds a life
        App.instance().ads().primaryAdn.grantReward(app.main, ads.AdNetworkBase.RewardKind.LIFE)
        assertEquals(1, property.life)
    }

    @Test
    fun rewardedJewelAdsStopAtTenAndComeBackAfterTheWait() {
        app = AppDriver().startToHomeMenu()
        val ads = App.instance().ads()
        val context: Context = RuntimeEnvironment.getApplication()
        val counter = AdsRewardJewel.get(context)
        val saved = AdsRewardJewelPrefs.get(context)
        val bonus = dialogs.loginBonusDialog
        val jewels = App.instance().propertyData.jewels
        val hour = 3_600_000L

        // nine ads, the last two hours ago: the count starts again
        counter.count = 9
        counter.lastTime = System.currentTimeMillis() - 2 * hour
        open(bonus) { dialogs.showRemoveAdsDialog(false) }
        assertTrue(bonus.adsButtonState.enabled)
        app.tapOn(bonus, bonus.seeAdsButton)
        assertEquals(1, counter.count)
        assertSaved(1) { saved.getInt("RJC", -1) }
        awaitAdsErrorAndClose()

        // nine ads within the hour: the tenth is the last one
        counter.count = 9
        counter.lastTime = System.currentTimeMillis()
        open(bonus) { dialogs.showRemoveAdsDialog(false) }
        app.tapOn(bonus, bonus.seeAdsButton)
        assertEquals(10, counter.count)
        assertSaved(10) { saved.getInt("RJC", -1) }
        assertSaved(counter.lastTime) { saved.getLong("RJT", -1L) }
        assertFalse(bonus.adsButtonState.enabled)
        awaitAdsErrorAndClose()

        // opened again: no more ads, a tap only asks to try later
        ads.currentRewarded = "Prime"
        open(bonus) { dialogs.showRemoveAdsDialog(false) }
        assertFalse(bonus.adsButtonState.enabled)
        app.tapOn(bonus, bonus.seeAdsButton)
        assertEquals(context.getString(R.string.app_try_again_later), ShadowToast.getTextOfLatestToast())
        assertEquals(10, counter.count)
        assertEquals("no ad was asked for", "Prime", ads.currentRewarded)

        // once the wait is over the panel counts from zero again
        counter.lastTime = System.currentTimeMillis() - 6 * 60_000L - 1_000L
        assertTrue(app.framesUntil(5_000) { bonus.adsButtonState.enabled })
        assertEquals(0, counter.count)
        assertSaved(0) { saved.getInt("RJC", -1) }
        assertEquals("no-fill ads gave no jewels", jewels, App.instance().propertyData.jewels)
    }

    @Test
    fun theAdsMuteSettingIsWhatTheControllerMutesBy() {
        app = AppDriver().startToHomeMenu()
        val ads = App.instance().ads()
        val audio = app.main.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val mute = dialogs.adsVolumeDialog
        val adsButton = app.render.bottomNavigation.filterIsInstance<VolumeLabel>().first()

        fun choose(button: SideLengthWidget) {
            // what the bottom bar does with a tap on its ads button (OverlayDialog.onPartTapped)
            app.onGlThread { adsButton.listener!!.dispatch(adsButton, 0) }
            assertTrue("the ads button opens the mute question", app.framesUntil(5_000) { mute.isShown() && !mute.isAnimating })
            app.tapOn(mute, button)
            assertTrue(app.framesUntil(5_000) { !mute.isShown() })
        }

        // "yes": an ad that opens mutes the music stream, and its end gives the sound back
        choose(mute.yesButton)
        assertSaved(true) { MuteAdsPrefs.getInstance(app.main).getBoolean("MuteAds", false) }
        ads.primaryAdn.sessionTracker.onShowCompleted()
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        ads.primaryAdn.sessionTracker.onSessionEnded()
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC))

        // "no": ads play with the sound on
        choose(mute.noButton)
        assertSaved(false) { MuteAdsPrefs.getInstance(app.main).getBoolean("MuteAds", true) }
        ads.primaryAdn.sessionTracker.onShowCompleted()
        assertFalse(ads.isMuted)
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC))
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
