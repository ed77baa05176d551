package ui.overlay

import com.talderix.easysudoku.core.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The bottom bar over the home menu: its settings button opens the settings, the Back key closes them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BottomBarTest {
    @Test
    fun theSettingsButtonOpensTheSettingsAndBackClosesThem() {
        val app = AppDriver().startToHomeMenu()
        val render = app.render
        val bar = render.bottomNavigation
        val settings = render.dialogScreen.settingDialog
        // back, share, ads volume, sound, settings
        val setting = bar.filterIsInstance<ResourceLabel>().last()
        app.tapAt(setting.centerX, setting.centerY)
        assertTrue("the settings open", app.framesUntil { settings.isShown() && !settings.isAnimating })
        assertTrue(render.dialogScreen.isActive())
        assertFalse("the bar hides under them", bar.isActive())

        app.main.onBackPressed()
        assertTrue("Back closes them", app.framesUntil { !settings.isShown() && !render.dialogScreen.isActive() })
        assertTrue("the bar and the home menu are back", app.framesUntil { bar.isActive() && render.syncMenuScreen.isActive() })
    }
}
