package app.screen

import android.content.Intent
import android.net.Uri
import app.analytics.AnalyticsLogger
import app.config.AppConfig
import app.locale.AppLanguage
import app.screen2.ConfirmScreen
import com.flurry.sdk.a_2
import com.google.ads.consent.ConsentStatus
import com.talderix.easysudoku.core.AppDriver
import com.talderix.easysudoku.splash.SplashScreenActivity
import com.talderix.easysudokudiagonal.R
import com.talderix.FirebaseToken
import com.talderix.firebase.FirebaseIdService
import com.talderix.firebase.Logging
import flurry.FlurrySession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import ui.overlay.ResourceLabel
import java.io.File

/**
 * The service jobs as the app joins them: the start-up path (consent, analytics, the remote
 * config's update prompt and log-on-stop flag, as its last fetch left them) and the bottom bar's
 * share and settings rows (language, pop-ups).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app reads its stored config once a run: start-up comes before the other starts
class ServicesJobsTest {
    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { text in it.msg }

    private fun until(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(what, System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun startUpAppliesConsentSendsAnalyticsAndAsksForTheUpdate() {
        val context = RuntimeEnvironment.getApplication()
        @Suppress("DEPRECATION")
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        // the remote config as its last fetch, an hour ago, left it on the device: it asks this build to update
        val fetched = AppConfig(context, App.instance.config().configUrl, null, null)
        File(context.filesDir, fetched.cacheFile).writeText("RequestUpdateVersionSinceApi$versionCode\t1118\n" +
            "RequestUpdateConstrainSinceApi$versionCode\ttrue\nLogOnStopAllDevice\tfalse\n")
        File(context.filesDir, fetched.fetchedTimeFile).writeText((System.currentTimeMillis() / 1000L - 3600L).toString())
        val app = AppDriver().startToHomeMenu()
        val render = app.render

        // consent outside the EEA: personalised ads, logging and analytics on, Flurry set up
        until("consent applied") { App.instance.ads().consentStatus == ConsentStatus.PERSONALIZED }
        assertFalse(render.dialogScreen.settingDialog.guideButton.enabled)
        until("analytics on") { AnalyticsLogger.firebaseAnalytics != null && FlurrySession.isActive() }
        // the agent is built first, so it takes the app's version name
        assertEquals("4.0.1118", a_2.l().versionName)
        // messaging's auto-init follows, and crash reports name this install by its push token
        assertTrue(logged("FirebaseMessaging", "auto init enabled: true"))
        assertTrue(logged("FirebaseCrashlytics", "userId: " + FirebaseIdService.getToken(context)))

        // the remote config asks this build to update, with no way around it: the prompt opens the store
        val update = render.dialogScreen.requestUpdateDialog
        assertTrue(app.framesUntil(5_000) { update.isShown() })
        assertFalse(update.closeButton.visible)
        app.tapOn(update, update.updateButton)
        val store = shadowOf(app.main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=" + context.packageName), store.data)
        // its event reaches Firebase Analytics and Flurry
        assertTrue(logged("FirebaseAnalytics", "event REQUEST_Update Bundle[{State=GoPlaystore}]"))
        assertTrue(logged("FlurryAgent", "logEvent REQUEST_Update {State=GoPlaystore}"))

        // the config's log-on-stop flag is what onStop reads: off, the stop timings stay local
        app.mainController.pause().resume()
        until("flag applied") { !Logging.consoleEnabled }
        // (the first stop after an error report sends them anyway and clears that mark)
        app.mainController.pause().stop()
        ShadowLog.clear()
        app.mainController.restart().resume().pause().stop()
        assertTrue(ShadowLog.getLogs().any { "reportOnStop|loggingOnStop false" in it.msg })
    }

    @Test
    fun theBottomBarSharesTheAppAndTheSettingsRowsResetPopUpsAndRestartInTheChosenLanguage() {
        val app = AppDriver().startToHomeMenu()
        val render = app.render
        assertTrue(app.framesUntil { render.bottomNavigation.isActive() })
        val bar = render.bottomNavigation.filterIsInstance<ResourceLabel>()

        // share: the store link of this app to the share sheet
        val share = bar[1]
        app.tapAt(share.centerX, share.centerY)
        val sent = shadowOf(app.main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(app.main.getString(R.string.market_url) + app.main.packageName, sent.getStringExtra(Intent.EXTRA_TEXT))

        // settings -> language -> German -> back: kept under the start-up's name, restart through the splash
        val settings = app.openSettings()
        val dialogs = render.dialogScreen
        val prefs = FontSettings.getInstance(app.main)

        // reset pop-ups: every "don't ask again" answer asks again, in memory and in the saved keys
        dialogs.autoRemoveCheckDialog.askAgain = false
        dialogs.mistakeCheckDialog.askAgain = false
        dialogs.syncConfirmDialog.askAgain = false
        dialogs.noticeDialog.showAgain = false
        dialogs.tutorialDialog.remindEnabled = false
        ConfirmScreen.Choice.CRBE.ask = false
        for (key in listOf("PrKD", "PrKE", "PrKF", "PrK1_O", "PrK1_M", "PrK1_Q")) prefs.saveBoolean(key, false)
        app.tapOn(settings, settings.resetPopupsButton)
        assertTrue(dialogs.autoRemoveCheckDialog.askAgain && dialogs.mistakeCheckDialog.askAgain &&
            dialogs.syncConfirmDialog.askAgain && dialogs.noticeDialog.showAgain && dialogs.tutorialDialog.remindEnabled &&
            ConfirmScreen.Choice.CRBE.ask)
        assertEquals(settings.getString(R.string.app_reseted_popups), settings.resetPopupsText.text)
        for (key in listOf("PrKD", "PrKE", "PrKF", "PrK1_O", "PrK1_M", "PrK1_Q")) until("$key reset") { prefs.getBoolean(key, false) }

        app.tapOn(settings, settings.languageButton)
        val language = render.dialogScreen.languageDialog
        app.tapOn(language, language.languageButtons.first { it.language == AppLanguage.de })
        assertEquals(AppLanguage.de, language.selectedLanguage)
        assertEquals(AppLanguage.en, language.previousLanguage)
        app.tapOn(language, language.buttonCancel)
        var next: Intent? = null
        app.framesUntil { next = next ?: shadowOf(app.main.application).nextStartedActivity; next != null }
        assertEquals(SplashScreenActivity::class.java.name, next!!.component!!.className)
        assertTrue(app.main.isFinishing)
        until("language saved") { AppLanguage.resolveFromPrefs(app.main) == AppLanguage.de }
        // the next start (splash -> main) shows the app in German
        val restarted = AppDriver().startToHomeMenu()
        assertEquals("de", restarted.main.resources.configuration.locales[0].language)
    }

    @Test
    fun aPushTokenTheMessagingServiceReceivesIsKeptAndReported() {
        val context = RuntimeEnvironment.getApplication()
        // the manifest hands the messaging events to the app's service
        val service = context.packageManager.resolveService(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0)
        assertEquals(FirebaseIdService::class.java.name, service!!.serviceInfo.name)
        // the token fetched at start-up is in place first
        until("first token") { FirebaseIdService.getToken(context) != null }
        Robolectric.buildService(FirebaseIdService::class.java).create().get().onNewToken("push-token-2")
        until("token kept") { FirebaseIdService.getToken(context) == "push-token-2" }
        // the error reports carry it
        assertTrue(FirebaseToken.currentToken, "Token=[push-token-2]" in FirebaseToken.currentToken)
    }

    @Test
    fun theReviewPromptAfterAThreeStarClearOnTheThirdDayInARowSendsFiveStarsToTheStore() {
        val app = AppDriver().startToHomeMenu()
        val render = app.render
        // played yesterday and the day before (the player's history): today's start makes the third day in a row
        val prefs = FontSettings.get(app.main)
        prefs.putLong("", System.currentTimeMillis() - 86_400_000L)
        prefs.putInt("PrK1_I", 2)
        until("saved") { prefs.getInt("PrK1_I", 0) == 2 && prefs.getLong("", 0L) != 0L }
        val dialogs = render.dialogScreen
        // level 1's first slot by finger; opening the level list counted the third day
        app.toSlotList().playSlot()
        assertEquals(3, prefs.getInt("PrK1_I", 0))
        // each empty cell and its digit by finger: a quick clear with no mistake, three stars
        app.solveByTouches()
        // the result dialog, once shown, asks for a review
        val bumper = dialogs.reviewBumperDialog
        app.playUntil { bumper.isShown() } // its stars settle first, a few hundred frames
        // OK waits for a rating
        val prompt = dialogs.reviewDialog
        app.tapOn(bumper, bumper.okButton)
        assertFalse(prompt.isShown() || dialogs.reviewFeedbackDialog.isShown())
        app.tapOn(bumper, bumper.star3Button)
        app.tapOn(bumper, bumper.star5Button)
        assertEquals(5, bumper.stars)
        app.tapOn(bumper, bumper.okButton)
        app.tapOn(prompt, prompt.okButton)
        val store = shadowOf(app.main).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=" + app.main.packageName), store.data)
        assertTrue(logged("FirebaseAnalytics", "event REQUEST_Review Bundle[{Star=5}]"))
        assertTrue(logged("FirebaseAnalytics", "event REQUEST_Review Bundle[{GoPlayStore_5_Star=OK}]"))
        // the answer is kept
        until("accept kept") { ReviewSettings.get(app.main).getString("RevA", null) == "accept" }
    }
}
