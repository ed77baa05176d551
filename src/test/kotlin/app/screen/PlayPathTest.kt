package app.screen

import animation.FrameState
import app.game.GameButton
import com.talderix.easysudoku.core.AppDriver
import game.sudoku.GameState
import game.sudoku.PendingState
import level.Level2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A finger plays from the home menu: start, level 1 (its tutorial skipped), the first slot, Play, the start dialog's
 * OK; a right digit, a wrong digit, the eraser, a pencil mark, the eraser and undo at their places; pause's quit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayPathTest {
    companion object {
        /** From the home menu to the running game of level 1's first slot, by fingers; [onSlot] runs after the slot's tap. */
        fun AppDriver.toRunningGame(onSlot: () -> Unit = {}) {
            val start = render.syncMenuScreen.startButton
            tapAt(start.centerX, start.centerY)
            assertTrue("the level list opens", framesUntil { render.levelSelectScreen.isActive() })
            val gauge = render.levelSelectScreen.levelSelectors.first { it.levelNo == Level2.L01 }
            tapAt(gauge.centerX, gauge.centerY)
            tapOn(render.dialogScreen.tutorialSkipDialog, render.dialogScreen.tutorialSkipDialog.tutorialButton) // "skip"
            val slots = render.gameLevelScreen
            assertTrue(framesUntil { slots.isActive() && !slots.scroller.isAnimating() && !render.dialogScreen.isActive() })
            tapAt(slots.levels.first().centerX, slots.levels.first().centerY)
            onSlot()
            val play = render.dialogScreen.playDialog
            // the app stays in the JVM from test to test: a slot played before shows change puzzle in Play's place
            tapOn(play, if (play.playButton.visible) play.playButton else play.changePuzzleButton)
            val game = render.gameScreen
            assertTrue(framesUntil(40_000) { game.isActive() && game.startDialog.frameIoAnimation == FrameState.FRAME_IN })
            tapOn(game.startDialog, game.startDialog.okButton)
            assertTrue("the game runs", framesUntil { game.header.gameState() == GameState.IN_PROGRESS })
        }

        fun AppDriver.tap(button: GameButton) = tapAt(button.centerX, button.centerY)

        fun AppDriver.tapCell(cell: Int) = render.gameScreen.board.let { tapAt(it.cellCenterX(cell), it.cellCenterY(cell)) }

        fun AppDriver.digit(d: Int) = render.gameScreen.run { listOf(numberButton1, numberButton2, numberButton3,
            numberButton4, numberButton5, numberButton6, numberButton7, numberButton8, numberButton9)[d - 1] }
    }

    @Test
    fun aFingerEntersDigitsAndPencilMarksErasesAndUndoesOnAShippedPuzzle() {
        val app = AppDriver().startToHomeMenu()
        app.toRunningGame()
        val game = app.render.gameScreen
        val board = game.board
        val (cell, other) = (0 until 81).filter { board.userValues[it].toInt() == 0 }
        val right = game.controller.answer[cell].toInt()
        app.tapCell(cell)
        app.tap(app.digit(right))
        assertEquals("a right digit", right, board.userValues[cell].toInt())
        val wrong = game.controller.answer[other] % 9 + 1
        app.tapCell(other)
        app.tap(app.digit(wrong))
        assertEquals("a wrong digit", wrong, board.userValues[other].toInt())
        app.tap(game.eraseButton)
        assertEquals("erased", 0, board.userValues[other].toInt())
        app.tap(game.pendingButton)
        app.tapOn(app.render.dialogScreen.noticeDialog, app.render.dialogScreen.noticeDialog.okButton)
        assertTrue(app.framesUntil { game.header.gameState() == GameState.IN_PROGRESS })
        app.tap(game.numberButton2)
        assertEquals("a pencil mark", PendingState.PENDING1, board.getCellState(other, 2))
        app.tap(game.eraseButton)
        assertEquals(PendingState.NONE, board.getCellState(other, 2))
        app.tap(game.undoButton)
        assertEquals("undo", PendingState.PENDING1, board.getCellState(other, 2))

        app.tapAt(game.header.pauseButton.centerX, game.header.pauseButton.centerY)
        app.tapOn(app.render.dialogScreen.pauseDialog, app.render.dialogScreen.pauseDialog.quitButton)
        assertTrue("quit goes back to the slot list", app.framesUntil { app.render.gameLevelScreen.isActive() && !game.isActive() })
    }
}
