package app.screen2

import android.content.Intent
import app.screen.App
import app.screen.FontSettings
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.talderix.easysudoku.core.AppDriver
import com.talderix.easysudokudiagonal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import valvabex.MuteAdsPrefs

/**
 * The settings rows, opened by the bottom bar's settings button and tapped by a finger (the lower ones after a drag
 * scrolls them into the window): ads volume, timer, privacy, terms and display toggle; what they save the next
 * start reads back; in the EEA the consent form at start and again from its row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [SettingsRowsTest.InEea::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsRowsTest {
    /** This test's answer of the consent stand-in: the player is in the EEA, so the consent row is offered. */
    @Implements(ConsentInformation::class, isInAndroidSdk = false)
    class InEea {
        @Implementation
        fun isRequestLocationInEeaOrUnknown() = true
    }

    @Test
    fun theRowsSaveTheirChoicesOpenTheirPagesAndTheNextStartReadsThemBack() {
        var app = AppDriver().startToHomeMenu()
        val settings = app.openSettings()
        val prefs = FontSettings.get(app.main)

        // J5: the ads volume row asks; "yes" mutes the ads, is kept and the row says so
        val mute = app.render.dialogScreen.adsVolumeDialog
        app.tapOn(settings, settings.adsVolumeButton)
        app.tapOn(mute, mute.yesButton)
        assertTrue(app.framesUntil { !mute.isShown() && MuteAdsPrefs.getInstance(app.main).getBoolean("MuteAds", false) })
        assertEquals(settings.getString(R.string.app_ads_volume_off), settings.adsVolumeText.text)

        // J9: the timer row hides the game's timer
        app.tapOn(settings, settings.timerButton)
        assertEquals(settings.getString(R.string.app_timer_invisible), settings.timerText.text)
        assertTrue(app.render.gameScreen.header.showTimer)

        // a drag that starts on a row fires none and brings the lower rows into the window
        app.scrollSettingsToEnd(settings)
        assertFalse(settings.resetPopupsDone)

        // J12: in the EEA the consent form, shown at start, is shown anew by the consent row under the screen lock
        val form = app.render.consentForm
        assertTrue(form != null && App.instance.ads().consentStatus == ConsentStatus.NON_PERSONALIZED)
        app.tapOn(settings, settings.guideButton)
        assertTrue(app.framesUntil { app.render.consentForm !== form && !app.render.adsProgressScreen.visible })

        // J10: privacy and terms open their pages
        for ((button, url) in listOf(settings.privacyButton to R.string.app_privacy_url, settings.termsButton to R.string.app_terms_url)) {
            app.tapOn(settings, button)
            val started = shadowOf(app.main.application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(app.main.getString(url), started.dataString)
        }

        // J9: the display toggle row turns the display mode on
        app.tapOn(settings, settings.displayToggleButton)
        assertTrue(settings.displayToggle && app.render.screenMode)
        assertTrue(app.framesUntil { prefs.getBoolean("PrK1_B", false) && prefs.getBoolean("PrK1_G", false) })

        // the next start reads the timer and the display mode back
        app.mainController.pause().stop().destroy()
        app = AppDriver().startToHomeMenu()
        assertTrue(app.render.gameScreen.header.showTimer)
        assertTrue(app.framesUntil { app.render.screenMode })
    }
}
