package app.game

import android.app.Instrumentation
import android.os.Looper
import app.screen.App
import app.screen.FontSettings
import com.talderix.easysudoku.core.AppDriver
import game.sudoku.GameState
import game.sudoku.MarkerType
import game.sudoku.PendingState
import game.sudoku.ToggleState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Play jobs in the started app (AppDriver), by fingers at their screen places and the dialogs' own buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameInAppTest {
    private val app = AppDriver()
    private val game get() = app.render.gameScreen
    private val board get() = game.board
    private val dialogs get() = app.render.dialogScreen
    private fun empties() = (0 until 81).filter { board.userValues[it].toInt() == 0 }
    private fun answer(cell: Int) = game.controller.answer[cell].toInt()
    /** Frames with the main looper's clock moving as a device's does (the engine's steps are delayed messages). */
    private fun later(done: () -> Boolean) = app.framesUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }
    private fun runs() = assertTrue("the game runs", later { game.header.gameState() == GameState.IN_PROGRESS })
    private fun play() {
        app.startToHomeMenu()
        App.instance.propertyData.life = 5
        app.toSlotList().playSlot()
    }

    @Test
    fun withNoLifeTheSlotOpensTheLivesDialogAGameSpendsALifeLeavingPausesItRestartEmptiesItAndAClearEndsIt() {
        app.startToHomeMenu()
        val property = App.instance.propertyData
        property.life = 0
        property.lifeRecoveredTime = System.currentTimeMillis()
        app.toSlotList().playSlot({
            assertTrue(app.framesUntil { dialogs.lifeDialog.isShown() && !dialogs.playDialog.isShown() })
            property.life = 5 // as its buy button does
            app.tapOn(dialogs.lifeDialog, dialogs.lifeDialog.continueButton)
        })
        assertEquals(4, property.life)
        // leaving the app pauses the game; back, the pause dialog's play on goes on
        Instrumentation().callActivityOnPause(app.main)
        assertEquals(GameState.PAUSE, game.header.gameState())
        Instrumentation().callActivityOnResume(app.main)
        app.tapOn(dialogs.pauseDialog, dialogs.pauseDialog.playOnButton)
        runs()
        val cell = empties().first()
        app.tapCell(cell)
        app.tap(app.digit(answer(cell)))
        app.tapAt(game.header.pauseButton.centerX, game.header.pauseButton.centerY)
        app.tapOn(dialogs.pauseDialog, dialogs.pauseDialog.restartButton)
        app.tapOn(dialogs.gameStartDialog, dialogs.gameStartDialog.okButton)
        runs()
        assertEquals("restart empties the board", 0, board.userValues[cell].toInt())
        for (c in empties()) { app.tapCell(c); app.tap(app.digit(answer(c))) }
        assertEquals(GameState.END, game.header.gameState())
        assertTrue("the result follows the clear effect", app.framesUntil { dialogs.clearedDialog.isShown() && !game.effectParts.isShown })
    }

    @Test
    fun numberLockPutsTheChosenDigitIntoEachTappedCellAndIsKept() {
        play()
        app.tap(game.numLockButton)
        assertEquals(ToggleState.ON, game.controller.numLock)
        val (a, b) = empties()
        app.tap(app.digit(4))
        app.tapCell(a)
        app.tapCell(b)
        assertEquals(listOf(4, 4), listOf(a, b).map { board.userValues[it].toInt() })
        assertTrue("kept (written on a worker)", app.framesUntil { FontSettings.getInstance(app.main).getInt("PrKA", 0) == 1 })
        app.tap(game.numLockButton)
    }

    @Test
    fun aDigitWhosePeersHoldItAsAPencilMarkAsksFirstAndRemoveClearsThem() {
        play()
        val e = empties()
        val cell = e.first { c -> e.any { it != c && it / 9 == c / 9 } }
        val peer = e.first { it != cell && it / 9 == cell / 9 }
        app.tap(game.pendingButton)
        app.tapOn(dialogs.noticeDialog, dialogs.noticeDialog.okButton)
        runs()
        app.tapCell(peer)
        app.tap(app.digit(answer(cell)))
        assertEquals(PendingState.PENDING1, board.getCellState(peer, answer(cell)))
        app.tap(game.pendingButton)
        app.tapCell(cell)
        app.tap(app.digit(answer(cell)))
        app.tapOn(dialogs.autoRemoveCheckDialog, dialogs.autoRemoveCheckDialog.yesButton)
        runs()
        assertEquals(PendingState.NONE, board.getCellState(peer, answer(cell)))
        assertEquals(answer(cell), board.userValues[cell].toInt())
    }

    @Test
    fun autoPencilMarksGiveEveryEmptyCellItsCandidatesAndPlayGoesOn() {
        play()
        app.tap(game.autoPencilMarkButton)
        app.tapOn(dialogs.autoPencilmarkDialog, dialogs.autoPencilmarkDialog.yesButton)
        runs()
        assertTrue(empties().all { board.getCellState(it, answer(it)) != PendingState.NONE })
    }

    @Test
    fun checkMistakesMarksAWrongDigitAndPlayGoesOn() {
        play()
        val cell = empties().first()
        app.tapCell(cell)
        app.tap(app.digit(answer(cell) % 9 + 1))
        app.tap(game.checkMistakeButton)
        assertTrue(later { board.mistakeMarks[cell] })
        runs()
    }

    @Test
    fun theMarkerStepsThroughItsModes() {
        play()
        app.tap(game.markerButton)
        assertEquals(MarkerType.MARKER_LEVEL1, board.markerMode)
        app.tap(game.markerButton)
        assertEquals(MarkerType.MARKER_LEVEL2, board.markerMode)
    }

    @Test
    fun theTechniqueHintShowsItsPanelOverTheBoard() {
        play()
        app.tap(game.techniqueHintButton)
        val hint = game.hintParts
        assertTrue(app.framesUntil { hint.isShown() && hint.isShowingHint && !hint.hintAnimating })
        assertTrue(hint.technique != null && hint.hintTargetCells.isNotEmpty())
    }
}
