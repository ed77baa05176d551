package app.screen

import android.graphics.Color
import app.screen2.ThemeScreen
import com.talderix.easysudoku.core.Game
import com.talderix.easysudoku.core.AppDriver
import game.sudoku.DigitColor
import game.sudoku.GameState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Player jobs in the running app (AppDriver) that no other test takes: leaving the app from the home menu,
 * changing the puzzle of a slot with a game in progress (and the settings from the game's header), going on
 * without ads once a stop-ads period has run out, the colour theme and digit colour from the settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MoreJobsTest {
    @Test
    fun backOnTheHomeMenuAsksToQuitAndEndGameLeavesTheApp() {
        val app = AppDriver().startToHomeMenu()
        val quit = app.render.dialogScreen.quitDialog
        app.main.onBackPressed()
        app.tapOn(quit, quit.endGameButton)
        assertTrue("end game sends the app to the back", app.framesUntil { !quit.isShown() && shadowOf(app.main).isTaskMovedToBack })
    }

    @Test
    fun changePuzzleStartsTheSlotOverWithAnotherPuzzle() {
        val app = AppDriver().startToHomeMenu()
        val render = app.render
        val dialogs = render.dialogScreen
        val game = render.gameScreen
        val play = dialogs.playDialog
        // a game in progress on the first slot of level 1 (its tutorial skipped), left through the pause dialog's quit
        app.toSlotList().playSlot()
        val first = game.currentGameLevel()
        val puzzle = first.puzzleNo
        app.tapAt(game.header.pauseButton.centerX, game.header.pauseButton.centerY)
        app.tapOn(dialogs.pauseDialog, dialogs.pauseDialog.quitButton)

        // the slot's tap again: its play dialog offers to go on or to change the puzzle; change puzzle starts the
        // slot on another one
        app.playSlot({
            assertTrue(app.framesUntil { play.isShown() && play.gameLevel?.savedProgress == puzzle })
            assertTrue(play.changePuzzleButton.visible && play.wipButton.visible && !play.playButton.visible)
        }) { it.changePuzzleButton }
        val changed = game.currentGameLevel()
        assertEquals(first.ordinalId, changed.ordinalId)
        assertNotEquals(puzzle, changed.puzzleNo)
        assertEquals(0, (0 until 81).count { game.board.userValues[it] != game.board.givenValues[it] })

        // J6: the header's menu opens the settings over the game; Back closes them and the game goes on
        val settings = dialogs.settingDialog
        app.tapAt(game.header.menuButton.centerX, game.header.menuButton.centerY)
        assertTrue(app.framesUntil { settings.isShown() && !settings.isAnimating && game.header.gameState() == GameState.PAUSE })
        app.main.onBackPressed()
        assertTrue(app.framesUntil { !settings.isShown() && game.header.gameState() == GameState.IN_PROGRESS })
    }

    @Test
    fun aClearAfterTheStopAdsPeriodOffersToGoOnWithoutAds() {
        val app = AppDriver().startToHomeMenu()
        val render = app.render
        val dialogs = render.dialogScreen
        val game = render.gameScreen
        val property = App.instance.propertyData
        // the hours of no ads bought with jewels ran out while away; a third try of a slot
        property.jewel = 100
        property.stopAdsActive = true
        property.adsStopEndTime = System.currentTimeMillis() - 60_000
        property.life = 5
        app.toSlotList()
        render.gameLevelScreen.levels.first().tryCount = 3
        app.playSlot()
        val slot = game.currentGameLevel()

        // fingers solve it: the clear effect plays out and the offer follows
        app.solveByTouches()
        val offer = dialogs.adsWithoutContinueDialog
        assertTrue("the offer shows", app.framesUntil { offer.isShown() })
        assertFalse(property.stopAdsActive)
        // going on without ads: 20 jewels buy an hour more of no ads, and the result follows
        app.tapOn(offer, offer.continueButton)
        assertTrue(app.framesUntil { dialogs.resultDialog.isShown() && dialogs.resultDialog.gameLevel === slot })
        assertEquals(80, property.jewel)
        assertTrue(property.stopAdsActive)
        assertTrue(property.stopAdsUntil - System.currentTimeMillis() in 3_600_000L..3_661_000L)
    }

    @Test
    fun theSettingsColoursRecolourTheScreensAndTheThemeComesBackAtTheNextStart() {
        var app = AppDriver().startToHomeMenu()
        val dialogs = app.render.dialogScreen
        val settings = dialogs.settingDialog
        val colours = dialogs.optionDialog
        app.openSettings()
        app.tapOn(settings, settings.themeButton)
        // a theme: the background, the menu and the game's keypad take its colours, and it is saved
        app.tapOn(colours, colours.buttons.filterIsInstance<ThemeScreen.ThemeButton>().first { it.theme == Game.GREEN })
        assertEquals(Game.GREEN, Game.current)
        val clear = app.render.clearColor
        assertEquals(Color.green(Game.GREEN.backgroundColor) / 255f, clear.green, 0.01f)
        assertEquals(Color.red(Game.GREEN.menuColor) / 255f, app.render.syncMenuScreen.shopButton.tint.red, 0.01f)
        assertEquals(Color.blue(Game.GREEN.menuColor) / 255f, app.render.gameScreen.numberButton1.tint.blue, 0.01f)
        // a digit colour: the board draws entered digits in it, kept under PrK1_D
        app.tapOn(colours, colours.buttons.filterIsInstance<ThemeScreen.DigitButton>().first { it.digitColor == DigitColor.ORANGE })
        assertEquals(DigitColor.ORANGE, DigitColor.current)
        val prefs = FontSettings.get(app.main)
        assertTrue(app.framesUntil(5_000) { prefs.getInt("PrK1_D", 0) == DigitColor.ORANGE.ordinal })
        app.tapOn(colours, colours.buttonCancel)
        assertTrue(app.framesUntil { !colours.isShown() })

        // the next start draws in the theme chosen
        Game.setCurrent(Game.BEIGE)
        app.mainController.pause().stop().destroy()
        app = AppDriver().startToHomeMenu()
        assertEquals(Game.GREEN, Game.current)
        assertEquals(Color.blue(Game.GREEN.backgroundColor) / 255f, app.render.clearColor.blue, 0.01f)
    }
}
