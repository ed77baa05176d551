package app.screen2

import android.app.Activity
import com.talderix.easysudokudiagonal.core.MyApp
import android.graphics.Typeface
import app.font.FontPreset
import app.locale.AppLanguage
import app.screen.FontSettings
import app.touch.EventDispatcher
import app.touch.TouchListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The settings dialog's rows, tapped as its ButtonScreen reports a tap (dispatch(row, -1000)):
 * each saves its preference and sends DialogScreen's listener the event code ScreenRender handles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsRowsTest {
    /** The preference store writes on a worker and updates its cache after the commit. */
    private fun awaitPref(prefs: FontSettings, key: String, value: Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (prefs.getBoolean(key, !value) != value) {
            assertTrue("$key = $value", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
    }

    @Test
    fun theTimerAndDisplayRowsSaveTheirSettingAndSendTheirEventCodes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val typeface = Typeface.createFromAsset(activity.assets, "font/NotoSans-Regular.ttf")
        val screen = DialogScreen(activity, typeface, FontPreset.STANDARD, AppLanguage.values()[0], 1080, 1920, 150)
        val events = mutableListOf<Pair<TouchListener, Int>>()
        screen.listener = object : EventDispatcher {
            override fun dispatch(listener: TouchListener, action: Int) {
                events.add(listener to action)
            }
        }
        val settings = screen.settingDialog
        val prefs = FontSettings.get(activity)

        settings.listener!!.dispatch(settings.timerButton, -1000)
        assertTrue(settings.timerInvisible)
        awaitPref(prefs, "PrK1_B", true)
        assertEquals(listOf<Pair<TouchListener, Int>>(screen to 4), events)
        settings.listener!!.dispatch(settings.timerButton, -1000)
        assertFalse(settings.timerInvisible)
        awaitPref(prefs, "PrK1_B", false)

        settings.listener!!.dispatch(settings.displayToggleButton, -1000)
        awaitPref(prefs, "PrK1_G", true)
        assertEquals(listOf(4, 4, 5), events.map { it.second })
    }
}
