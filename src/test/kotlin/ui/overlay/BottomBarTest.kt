package ui.overlay

import com.talderix.easysudoku.core.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The bottom bar over the home menu: its settings button opens the settings and the Back key closes them; then its
 * back button opens the quit dialog, which takes the finger's "play on".
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BottomBarTest {
    @Test
    fun theSettingsButtonOpensTheSettingsBackClosesThemAndTheBackButtonAsksToQuit() {
        val app = AppDriver().startToHomeMenu()
        val render = app.render
        val bar = render.bottomNavigation
        val dialogs = render.dialogScreen
        val settings = dialogs.settingDialog
        // back, share, ads volume, sound, settings
        val buttons = bar.filterIsInstance<ResourceLabel>()
        app.tapAt(buttons.last().centerX, buttons.last().centerY)
        assertTrue("the settings open", app.framesUntil { settings.isShown() && !settings.isAnimating })
        assertTrue(dialogs.isActive())
        assertTrue("the bar hides under them", app.framesUntil { !bar.isActive() })

        app.main.onBackPressed()
        assertTrue("Back closes them", app.framesUntil { !settings.isShown() && !dialogs.isActive() })
        assertTrue("the bar and the home menu are back", app.framesUntil { bar.isActive() && render.syncMenuScreen.isActive() })

        // the quit dialog opens over the home menu after a dialog was closed, and takes the touches
        app.tapAt(buttons.first().centerX, buttons.first().centerY)
        val quit = dialogs.quitDialog
        assertTrue("the back button asks to quit", app.framesUntil { quit.isShown() && !quit.isAnimating && dialogs.isActive() })
        app.tapOn(quit, quit.playOnButton)
        assertTrue("play on closes it", app.framesUntil { !quit.isShown() && bar.isActive() && render.syncMenuScreen.isActive() })
    }
}
