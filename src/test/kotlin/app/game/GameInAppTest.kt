package app.game

import android.app.Instrumentation
import android.graphics.Typeface
import app.font.FontPreset
import app.gamelevel.BaseSudokuCell
import app.gamelevel.GameLevelData
import app.screen.App
import com.talderix.easysudoku.core.AppDriver
import game.sudoku.GameState
import game.sudoku.PendingState
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import level.Level2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A game in the running app (AppDriver): the slot's tap, the lives and play dialogs, the game screen's start dialog,
 * the activity leaving and coming back, and the pause dialog's play on, each through the dialog screen's
 * own listeners.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameInAppTest {
    @Test
    fun aGameTakesALifeAndLeavingTheAppPausesItUntilPlayOn() {
        val app = AppDriver().startToHomeMenu()
        val render = app.render
        val dialogs = render.dialogScreen
        val game = render.gameScreen
        val property = App.instance.propertyData
        fun slot(ordinalId: Int? = null): BaseSudokuCell = runBlocking {
            val slots = ArrayList<BaseSudokuCell>()
            val next = GameLevelData().setUpGameLevels(app.main, Typeface.DEFAULT, FontPreset.STANDARD, Level2.L01, slots, 1080, 200f)
            if (ordinalId == null) next else slots.first { it.ordinalId == ordinalId }
        }
        val slot = slot()
        assertTrue(slot.isPlayable())

        // J24: with no life left, the slot's tap opens the lives dialog for the slot (the level list's gate).
        property.life = 0
        property.lifeRecoveredTime = System.currentTimeMillis()
        property.jewel = 100
        assertEquals(0, property.wallet().jewels)
        app.onGlThread { dialogs.showStartDialog(false, slot) }
        assertTrue(app.framesUntil { dialogs.lifeDialog.isShown })
        assertFalse(dialogs.playDialog.isShown)
        // Refilled (as its buy button does), the dialog's continue leads to the play dialog of the slot.
        property.life = 5
        app.onGlThread { dialogs.lifeDialog.listener!!.dispatch(dialogs.lifeDialog.continueButton, 0) }
        assertTrue(app.framesUntil { dialogs.playDialog.isShown && dialogs.playDialog.gameLevel === slot })

        // Play: the game is set up and its start dialog closes into the running game, one life spent.
        app.onGlThread { dialogs.playDialog.listener!!.dispatch(dialogs.playDialog.playButton, 0) }
        assertTrue(app.framesUntil { game.visible && game.startDialog.isShown })
        app.onGlThread { game.startDialog.listener!!.dispatch(game.startDialog.okButton, 0) }
        assertTrue(app.framesUntil { game.header.gameState() == GameState.IN_PROGRESS })
        assertEquals(4, property.life)
        assertTrue(slot.savedProgress != 0)

        // J4: leaving the app pauses the game and raises the pause dialog; coming back keeps it paused.
        val activity = Instrumentation()
        game.header.startTime -= 30_000
        activity.callActivityOnPause(app.main)
        assertEquals(GameState.PAUSE, game.header.gameState())
        // the game is saved as it was left
        runBlocking { withContext(App.instance.playData.ioContext) {} }
        assertEquals(game.header.playTime, slot(slot.ordinalId).elapsedTime)
        assertTrue(game.header.playTime >= 30_000)
        activity.callActivityOnResume(app.main)
        assertTrue(app.framesUntil { dialogs.pauseDialog.isShown })
        assertEquals(GameState.PAUSE, game.header.gameState())
        // J17: play on closes it and the clock runs again.
        app.onGlThread { dialogs.pauseDialog.listener!!.dispatch(dialogs.pauseDialog.playOnButton, 0) }
        assertTrue(app.framesUntil { game.header.gameState() == GameState.IN_PROGRESS })

        // J18: pause, restart and confirm: the board is back to its givens and the clock starts again from zero.
        val first = (0 until 81).first { game.board.userValues[it].toInt() == 0 }
        app.onGlThread { game.board.onCellClick!!.onEvent(game.board, first); game.controller.inputNumber(5) }
        app.onGlThread { game.header.onClick!!.onEvent(game.header.pauseButton, 0) }
        assertTrue(app.framesUntil { dialogs.pauseDialog.isShown })
        app.onGlThread { dialogs.pauseDialog.listener!!.dispatch(dialogs.pauseDialog.restartButton, 0) }
        val restart = dialogs.gameStartDialog
        assertTrue(app.framesUntil { restart.isShown })
        app.onGlThread { restart.listener!!.dispatch(restart.okButton, 0) }
        assertTrue(app.framesUntil { !dialogs.pauseDialog.isShown && game.header.gameState() == GameState.IN_PROGRESS })
        assertEquals(0, game.board.userValues[first].toInt())
        assertTrue("clock at ${game.header.playTime}", game.header.playTime in 0..2000)

        // J11: a digit whose peers hold it as a pencil mark asks first; "remove" clears the marks and play goes on.
        val board = game.board
        val empties = (0 until 81).filter { board.userValues[it].toInt() == 0 }
        val cell = empties.first { c -> empties.any { it != c && it / 9 == c / 9 } }
        val peer = empties.first { it != cell && it / 9 == cell / 9 }
        val digit = game.controller.answer[cell].toInt()
        fun tap(button: GameButton) = app.onGlThread { button.touchArea.onClick!!.onEvent(button, 0) }
        val digits = listOf(game.numberButton1, game.numberButton2, game.numberButton3, game.numberButton4,
            game.numberButton5, game.numberButton6, game.numberButton7, game.numberButton8, game.numberButton9)
        tap(game.pendingButton)
        app.onGlThread { board.onCellClick!!.onEvent(board, peer) }
        tap(digits[digit - 1])
        tap(game.pendingButton)
        app.onGlThread { board.onCellClick!!.onEvent(board, cell) }
        tap(digits[digit - 1])
        val autoRemove = dialogs.autoRemoveCheckDialog
        assertTrue(app.framesUntil { autoRemove.isShown })
        assertEquals(GameState.PAUSE, game.header.gameState())
        app.onGlThread { autoRemove.listener!!.dispatch(autoRemove.yesButton, 0) }
        assertTrue(app.framesUntil { !autoRemove.isShown && game.header.gameState() == GameState.IN_PROGRESS })
        assertEquals(PendingState.NONE, board.getCellState(peer, digit))
        assertEquals(digit, board.userValues[cell].toInt())

        // J20: the last right digit ends the game; the clear effect plays out and the result dialog follows.
        app.onGlThread {
            for (c in 0 until 81) if (board.userValues[c].toInt() == 0) {
                board.onCellClick!!.onEvent(board, c)
                val button = digits[game.controller.answer[c] - 1]
                button.touchArea.onClick!!.onEvent(button, 0)
            }
        }
        assertEquals(GameState.END, game.header.gameState())
        assertTrue(game.effectParts.isShown)
        assertTrue(app.framesUntil { dialogs.clearedDialog.isShown && dialogs.clearedDialog.gameLevel === slot })
        assertTrue("the effect fades out", app.framesUntil { !game.effectParts.isShown })
    }
}
