package app.support

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.crash.CrashCompensation
import app.housead.HouseAd
import app.logging.FirebaseConfig
import app.screen.App
import app.screen2.MessageDialog
import app.web.ServiceHosts
import com.talderix.easysudoku.core.AppDriver
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.FirebaseIdService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

/**
 * The service jobs started from the screens as a player starts them (the settings rows, the forms,
 * the dialogs), answered by the servers' stand-in on this machine (AppServers, started by AppDriver).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServiceScreensTest {
    /** The remote config values a test put in place are dropped again. */
    @After
    fun clearRemoteConfig() = FirebaseConfig.ACCESSOR.parseConfig("")

    /** Starts the app to the home menu and opens the settings with the bottom bar's settings button. */
    private fun openSettings(): AppDriver = AppDriver().startToHomeMenu().also { it.openSettings() }

    private fun waitFor(app: AppDriver, millis: Long = 10_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            app.idleMain()
            Thread.sleep(10)
        }
        return done()
    }

    @Test
    fun licencesRowShowsTheFetchedTextOrThatTheNetworkIsUnavailable() {
        val app = openSettings()
        val main = app.main
        val settings = app.render.dialogScreen.settingDialog
        // the licences row, below the window until a drag: the panel opens with the title, then shows the document
        app.scrollSettingsToEnd(settings)
        app.tapOn(settings, settings.licensesButton)
        val panel = main.findViewById<View>(R.id.myTextView)
        val text = main.findViewById<TextView>(R.id.textArea)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(main.getString(R.string.app_open_source_licenses), main.findViewById<TextView>(R.id.myTextViewTittle).text.toString())
        assertTrue(waitFor(app) { text.text.startsWith("The following sets forth attribution notices") })
        main.findViewById<View>(R.id.myTextViewBack).performClick()
        assertEquals(View.GONE, panel.visibility)

        // with the server out of reach the panel says so
        ServiceHosts.baseUrl = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        app.tapOn(settings, settings.licensesButton)
        assertTrue(waitFor(app) { text.text.toString() == main.getString(R.string.app_network_unavailable) })
    }

    @Test
    fun moreGamesShowsTheListedAppAndOpensItsStorePageWithTheReferrer() {
        // the house-ad list and its picture as the app keeps them in its files (this build has no download of them)
        val files = RuntimeEnvironment.getApplication().filesDir
        File(files, HouseAd.LIST_FILE).writeText("""[{"packageName":"com.example.other","title":"Other","fileName":"other.png","width":500,"height":250}]""")
        File(files, "other.png").outputStream().use { Bitmap.createBitmap(500, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val app = openSettings()
        val settings = app.render.dialogScreen.settingDialog
        // the settings' "More games" row, brought into the window by a drag, shows the listed app; its button opens
        // the store page (it isn't installed), with this app and the settings as the referrer
        app.scrollSettingsToEnd(settings)
        app.tapOn(settings, settings.moreGamesButton)
        val houseAds = app.render.dialogScreen.houseAdDialog
        app.tapOn(houseAds, houseAds.showcases.single().button)
        assertEquals(app.main.getString(R.string.market_intent) + "com.example.other&referrer=utm_source%3D" + app.main.packageName +
            "%26utm_medium%3DSettingDialog", shadowOf(app.main.application).nextStartedActivity.dataString)
        // its cross closes it over the settings, which still answer: the licences row opens its panel
        app.tapOn(houseAds, houseAds.closeButton)
        assertTrue(app.framesUntil { !houseAds.isShown() })
        app.tapOn(settings, settings.licensesButton)
        assertEquals(View.VISIBLE, app.main.findViewById<View>(R.id.myTextView).visibility)
    }

    @Test
    fun contactFormPostsToTheSupportHostsAndFallsBackToMailWhenRefused() {
        val app = openSettings()
        val main = app.main
        val settings = app.render.dialogScreen.settingDialog

        // the settings' contact row opens the form in contact mode (reply by mail, no box to untick)
        app.tapOn(settings, settings.feedbackButton)
        val form = main.findViewById<View>(R.id.feedbackView)
        assertEquals(View.VISIBLE, form.visibility)
        assertEquals(main.getString(R.string.app_contact), main.findViewById<TextView>(R.id.feedbackTitle).text.toString())
        // the address comes from the account chooser (request 1012); the policy link opens its page
        main.findViewById<View>(R.id.emailAutoFill).performClick()
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(1012, picker.requestCode)
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@mail.example"))
        main.findViewById<View>(R.id.privacyPolicy).performClick()
        assertEquals(main.getString(R.string.app_privacy_url), shadowOf(main.application).nextStartedActivity.dataString)
        // an empty text is not sent: the form warns
        main.findViewById<View>(R.id.feedbackSubmit).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.feedbackWarn).visibility)
        fun fillAndSubmit() {
            main.findViewById<CheckBox>(R.id.feedbackPrivacyCheckBox).isChecked = true
            main.findViewById<EditText>(R.id.feedbackEditText).setText("The timer stops")
            main.findViewById<View>(R.id.feedbackSubmit).performClick()
            app.idleMain()
        }
        fillAndSubmit()

        // one post carries the reply address, the other (launched) the plain feedback
        fun posts() = ShadowLog.getLogsForTag("AppServers").filter { it.msg.startsWith("POST") }.map { JSONObject(it.msg.substringAfter('\t')) }
        assertTrue(waitFor(app) { posts().size == 2 })
        val posts = posts()
        val withAddress = posts.single { it.has("emailAddress") }
        assertEquals("player@mail.example", withAddress.getString("emailAddress"))
        assertEquals("A", withAddress.getString("callerCode"))
        assertEquals("A_ESD1.1118", withAddress.getString("appID"))
        assertEquals("The timer stops", withAddress.getString("feedback"))
        assertTrue(posts.all { it.getBoolean("byEmail") && it.getString("uuid") == withAddress.getString("uuid") })
        assertEquals(main.getString(R.string.app_thank_you), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, form.visibility)

        // the support host is out of reach: the mail app is asked for; with none installed the player is told
        ServiceHosts.baseUrl = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        app.tapOn(settings, settings.feedbackButton)
        fillAndSubmit()
        assertEquals(main.getString(R.string.app_could_not_start_mailer), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, form.visibility)
    }

    @Test
    fun signInAndRankingsEndNotSignedInAndTheSyncStaysOff() {
        val app = openSettings()
        val main = app.main
        val settings = app.render.dialogScreen.settingDialog
        val dialogs = app.render.dialogScreen

        // the sign-in row opens the sign-in screen in its signed-out state: no rankings, no sync
        app.tapOn(settings, settings.gameServicesButton)
        val signIn = dialogs.gameServicesDialog
        app.framesUntil { signIn.isShown() }
        assertFalse(signIn.signedIn)
        assertFalse(signIn.achievementsButton.enabled)
        assertFalse(signIn.syncButton.enabled)

        // its sign-in button asks for Google's sign-in screen (request 9001)
        app.tapOn(signIn, signIn.signInButton)
        assertTrue(signIn.signInRequested)
        val asked = shadowOf(main).nextStartedActivityForResult
        assertEquals(9001, asked.requestCode)

        // the stand-in answers "not signed in": the screen leaves its wait, still signed out, and
        // the player is told (status 4, sign-in required); no cloud sync was started
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        app.idleMain()
        assertFalse(signIn.signInRequested)
        assertFalse(signIn.signedIn)
        assertFalse(app.render._gameServices.isSignedIn())
        assertEquals(MessageDialog.Contents.ERROR_TRY_LATER, dialogs.messageDialog.contents)
        assertTrue(dialogs.messageDialog.messageText.text, dialogs.messageDialog.messageText.text.contains("status:4"))
        assertFalse(app.render.lockScreen.isShown())
        // the message's "send mail" button opens the contact form
        val message = dialogs.messageDialog
        app.tapOn(message, message.sendMailButton)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.feedbackView).visibility)

        // back from the form and the settings, "Rankings" on the home header: not signed in, it asks for the sign-in screen first
        main.findViewById<View>(R.id.feedbackBack).performClick()
        repeat(3) { if (dialogs.isActive()) { main.onBackPressed(); repeat(60) { app.frame() } } }
        assertTrue(app.framesUntil { !settings.isShown() && !dialogs.isActive() })
        val rankings = app.render.navigateScreen.gameServicesButton
        app.tapAt(rankings.centerX, rankings.centerY)
        assertEquals(9001, shadowOf(main).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun crashCompensationForAListedTokenIsShownWithItsMessageAndGrantedOnce() {
        val context = RuntimeEnvironment.getApplication()
        var token = FirebaseIdService.getToken(context)
        val deadline = System.currentTimeMillis() + 10_000
        while (token == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            token = FirebaseIdService.getToken(context)
        }
        // the remote config (as its fetch left it) lists this install's token; the server answers
        // "<jewels>;<message>", the message's line breaks written as \n as in the config's values
        FirebaseConfig.ACCESSOR.parseConfig("CrashCompensationAble\ttrue\nCrashCompensationToken\tother,$token\n")
        val app = AppDriver().startToHomeMenu()
        assertTrue(ShadowLog.getLogsForTag("AppServers").any { "esd1_crash_comp.php?token=$token 200" in it.msg })

        // after the textures are loaded the apology dialog shows the server's message and the grant
        val dialog = app.render.dialogScreen.crashCompensationDialog
        assertTrue(app.framesUntil { dialog.isShown() })
        assertEquals(300, dialog.jewel)
        assertEquals("Sorry for the crash.\nThank you.\n" + app.main.getString(R.string.app_apologise_contents, 3, 300),
            dialog.messageText.text)
        assertNull(CrashCompensation.httpGet)

        // OK grants the jewels and 3 of each item, once
        val property = App.get().property()
        val jewels = property.jewel
        val items = property.firstItemCount
        app.tapOn(dialog, dialog.okButton)
        assertEquals(jewels + 300, property.jewel)
        assertEquals(items + 3, property.firstItemCount)
    }
}
