package app.screen

import android.graphics.Typeface
import animation.FrameState
import app.font.FontPreset
import app.gamelevel.BaseSudokuCell
import app.gamelevel.GameLevelData
import com.talderix.easysudoku.core.AppDriver
import game.sudoku.GameState
import kotlinx.coroutines.runBlocking
import level.Level2
import org.junit.Assert.assertEquals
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
 * changing the puzzle of a slot with a game in progress.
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
        fun slot(ordinalId: Int? = null): BaseSudokuCell = runBlocking {
            val slots = ArrayList<BaseSudokuCell>()
            val next = GameLevelData().setUpGameLevels(app.main, Typeface.DEFAULT, FontPreset.STANDARD, Level2.L01, slots, 1080, 200f)
            if (ordinalId == null) next else slots.first { it.ordinalId == ordinalId }
        }
        fun startDialogOk() {
            val start = game.startDialog
            assertTrue(app.framesUntil { game.isActive() && start.frameIoAnimation == FrameState.FRAME_IN && !start.isAnimating })
            app.tapAt(start.originX + start.okButton.centerX * start.scale, start.originY + start.okButton.centerY * start.scale)
            assertTrue("the game runs", app.framesUntil { game.header.gameState() == GameState.IN_PROGRESS })
        }
        // a game in progress on a slot, left through the pause dialog's quit
        app.onGlThread { dialogs.showLevelDialog(slot(), false) }
        app.tapOn(play, play.playButton)
        startDialogOk()
        val first = game.currentGameLevel()
        app.onGlThread { game.header.onClick!!.onEvent(game.header.pauseButton, 0) }
        app.tapOn(dialogs.pauseDialog, dialogs.pauseDialog.quitButton)
        assertTrue(app.framesUntil { !game.isActive() && !dialogs.isActive() })

        // the slot, read back with its game in progress, taken by the slot list's tap: its play dialog offers to go
        // on or to change the puzzle; change puzzle starts the slot on another one
        val wip = slot(first.ordinalId)
        assertEquals(first.puzzleNo, wip.savedProgress)
        app.onGlThread { render.gameLevelScreen.listener!!.dispatch(wip, 0) }
        assertTrue(app.framesUntil { play.isShown() && play.gameLevel === wip })
        assertTrue(play.changePuzzleButton.visible && play.wipButton.visible && !play.playButton.visible)
        app.tapOn(play, play.changePuzzleButton)
        startDialogOk()
        val changed = game.currentGameLevel()
        assertEquals(first.ordinalId, changed.ordinalId)
        assertNotEquals(first.puzzleNo, changed.puzzleNo)
        assertEquals(0, (0 until 81).count { game.board.userValues[it] != game.board.givenValues[it] })
        assertEquals(changed.puzzleNo, slot(first.ordinalId).savedProgress)
    }
}
