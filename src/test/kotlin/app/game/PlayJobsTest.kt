/*
 * Each test starts the app at its home menu, refills lives and opens a game at a chosen level
 * through start(). It then acts only through taps on board cells, the keypad, item and header
 * buttons, Back and dialog buttons. Between steps it waits with playUntil until frames reach the
 * state under test. Board checks read user values, givens, pencil states from getCellState,
 * mistake marks and marker mode. Item stocks and stars come from App.instance.propertyData, and
 * stored switches from FontSettings. pencilMode() wraps the first switch to pencil mode with its
 * notice.
 */
package app.game

import animation.FrameState
import app.screen.App
import app.screen.FontSettings
import com.talderix.easysudoku.core.AppDriver
import game.sudoku.GameState
import game.sudoku.MarkerType
import game.sudoku.PendingState
import game.sudoku.StarRating
import level.Level2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Play on the board in the running app (AppDriver): a finger on the board's cells, the keypad, the items and the
 * header, Back, and the dialogs' own buttons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayJobsTest {
    private lateinit var app: AppDriver
    private lateinit var game: GameScreen2
    private val dialogs get() = app.render.dialogScreen
    /**
     * Empty means not a given, so the list stays the same after the test fills cells, and indexes
     * taken from it remain valid.
     */
    private val empties get() = (0 until 81).filter { game.board.givenValues[it].toInt() == 0 }

    private fun start(level: Level2) {
        app = AppDriver().startToHomeMenu()
        App.instance.propertyData.life = 5 // each game spends one; the app object outlives a test in this JVM
        game = app.startGame(level)
    }

    private fun answer(cell: Int) = game.controller.answer[cell].toInt()
    /**
     * Waits until a closed dialog has handed play back.
     */
    private fun inPlay() = app.playUntil { game.header.gameState() == GameState.IN_PROGRESS }

    /** Pencil mode by its button; the first time, the pencil-mode notice's OK. */
    private fun pencilMode() {
        app.tap(game.pendingButton)
        app.tapToClose(dialogs.noticeDialog, dialogs.noticeDialog.okButton)
        inPlay()
    }

    @Test
    fun theEraserEmptiesACellAndUndoRedoTakeBackAndReplayWholeMoves() {
        start(Level2.L01)
        val board = game.board
        // The chosen cell shares its row (index / 9) with another empty cell, for example cells 3
        // and 7 in row 0; that cell becomes the peer.
        val cell = empties.first { c -> empties.any { it != c && it / 9 == c / 9 } }
        val peer = empties.first { it != cell && it / 9 == cell / 9 }
        val d = answer(cell)
        app.tapCell(cell)
        app.tap(app.digit(d))
        // The cell is still selected, so the eraser clears the digit just entered.
        app.tap(game.eraseButton)
        assertEquals(0, board.userValues[cell].toInt())
        // a mark d in a peer, then d in the cell: "remove" clears the mark in the same move
        pencilMode()
        app.tapCell(peer)
        // In pencil mode, the digit sets a d mark in the peer (PENDING1).
        app.tap(app.digit(d))
        // the eraser takes a pencil mark too, and undo brings it back
        app.tap(game.eraseButton)
        assertEquals(PendingState.NONE, board.getCellState(peer, d))
        app.tap(game.undoButton)
        assertEquals(PendingState.PENDING1, board.getCellState(peer, d))
        // A second tap on the pencil button leaves pencil mode, so the next digit is entered as a
        // value.
        app.tap(game.pendingButton)
        app.tapCell(cell)
        app.tap(app.digit(d))
        // Answering yes lets entering d also clear the d mark from the peer in the same row.
        app.tapToClose(dialogs.autoRemoveCheckDialog, dialogs.autoRemoveCheckDialog.yesButton)
        inPlay()
        assertEquals(PendingState.NONE, board.getCellState(peer, d))
        // A single undo reverts both the value and the cleared mark, since they form one move.
        app.tap(game.undoButton)
        assertEquals(0, board.userValues[cell].toInt())
        assertEquals(PendingState.PENDING1, board.getCellState(peer, d))
        app.tap(game.redoButton)
        assertEquals(d, board.userValues[cell].toInt())
        assertEquals(PendingState.NONE, board.getCellState(peer, d))
        // three undos: the move, the mark and the erasing
        repeat(3) { app.tap(game.undoButton) }
        assertEquals(d, board.userValues[cell].toInt())
        assertEquals(PendingState.NONE, board.getCellState(peer, d))
    }

    @Test
    fun autoPencilMarksOnceConfirmedAreEachEmptyCellsCandidatesUnderTheDiagonalRule() {
        start(Level2.L05)
        val board = game.board
        app.tap(game.autoPencilMarkButton)
        app.tapToClose(dialogs.autoPencilmarkDialog, dialogs.autoPencilmarkDialog.yesButton)
        // Waits until each empty cell shows at least one mark.
        app.playUntil { empties.all { c -> (1..9).any { board.getCellState(c, it) != PendingState.NONE } } }
        inPlay()
        val diagonals = listOf((0 until 9).map { it * 10 }, (0 until 9).map { it * 8 + 8 })
        // Peers share the row, the column or the box (it / 27 is the band of three rows, it % 9 /
        // 3 the stack of three columns). With the flag set they also share a diagonal: cell 40
        // lies on both diagonals, cell 0 on the main one only.
        fun peers(c: Int, withDiagonals: Boolean) = (0 until 81).filter { it != c && (it / 9 == c / 9 || it % 9 == c % 9 ||
            it / 27 == c / 27 && it % 9 / 3 == c % 9 / 3 || withDiagonals && diagonals.any { d -> c in d && it in d }) }
        fun seen(c: Int, withDiagonals: Boolean) = peers(c, withDiagonals).map { board.userValues[it].toInt() }.toSet()
        // Each empty cell's marks must be exactly the digits not yet used by any peer, diagonal
        // peers included.
        for (c in empties) assertEquals("cell $c", (1..9).toSet() - seen(c, true), (1..9).filter { board.getCellState(c, it) != PendingState.NONE }.toSet())
        // In at least one cell the diagonal changes the seen set, so the check above really tests
        // the diagonal rule.
        assertTrue(empties.any { seen(it, true) != seen(it, false) })
        // the answer in an empty cell of a diagonal drops its mark from the rest of that diagonal
        val cell = empties.first { c -> c in diagonals[0] && diagonals[0].any { it != c && board.getCellState(it, answer(c)) != PendingState.NONE } }
        app.tapCell(cell)
        app.tap(app.digit(answer(cell)))
        app.tapToClose(dialogs.autoRemoveCheckDialog, dialogs.autoRemoveCheckDialog.yesButton)
        inPlay()
        // After the yes, no cell of that diagonal, the filled one included, still carries the
        // mark.
        for (p in diagonals[0]) assertEquals(PendingState.NONE, board.getCellState(p, answer(cell)))
    }

    @Test
    fun aMistakeCheckMarksTheWrongDigitOnlyAndSpendsOneCheck() {
        start(Level2.L01)
        val (right, wrong) = empties
        app.tapCell(right)
        app.tap(app.digit(answer(right)))
        app.tapCell(wrong)
        // answer % 9 + 1 is the next digit, wrapping 9 to 1, so it never equals the answer: 4
        // gives 5.
        app.tap(app.digit(answer(wrong) % 9 + 1))
        val stock = App.instance.propertyData.checkMistakeCount
        app.tap(game.checkMistakeButton)
        app.playUntil { game.board.mistakeMarks[wrong] }
        assertFalse(game.board.mistakeMarks[right])
        // The check spends exactly one item from the stock.
        assertEquals(stock - 1, App.instance.propertyData.checkMistakeCount)
    }

    @Test
    fun theMarkerTakesOneItemThenCyclesItsLevelsAndPause() {
        start(Level2.L05)
        val property = App.instance.propertyData
        val stock = property.thirdItemCount
        // Records the marker mode after each of four taps.
        val modes = (1..4).map { app.tap(game.markerButton); game.board.markerMode }
        assertEquals(listOf(MarkerType.MARKER_LEVEL1, MarkerType.MARKER_LEVEL2, MarkerType.MARKER_PAUSE, MarkerType.MARKER_LEVEL1), modes)
        // All four taps together spend only one item, so the later taps only cycle the mode.
        assertEquals(stock - 1, property.thirdItemCount)
        assertTrue(game.markerButton.isHighlighted)
    }

    @Test
    fun theClockRunsInPlayAndTheTimerBoxHidesAndShowsIt() {
        start(Level2.L01)
        val header = game.header
        app.playUntil { header.playTime >= 500 }
        app.tap(header.timerToggleButton)
        assertTrue(header.showTimer)
        // The stored flag is read with default false, so the wait ends only once it has really
        // been written as true.
        app.playUntil { FontSettings.getInstance(app.main).getBoolean("PrK1_B", false) }
        val hidden = header.playTime
        // The clock keeps counting while the timer is hidden.
        app.playUntil { header.playTime >= hidden + 300 }
        app.tap(header.timerToggleButton)
        assertFalse(header.showTimer)
        // The default of true means this wait ends only once false has been stored.
        app.playUntil { !FontSettings.getInstance(app.main).getBoolean("PrK1_B", true) }
    }

    @Test
    fun backPausesTheClockAndAQuitGameContinuesWhereItWasLeft() {
        start(Level2.L01)
        val board = game.board
        val header = game.header
        val (a, b) = empties
        app.tapCell(a)
        app.tap(app.digit(answer(a)))
        pencilMode()
        app.tapCell(b)
        // Pencil mode is on, so b gets a mark 2 rather than a value.
        app.tap(app.digit(2))
        app.main.onBackPressed()
        app.playUntil { dialogs.pauseDialog.isShown() }
        assertEquals(GameState.PAUSE, header.gameState())
        val played = header.playTime
        Thread.sleep(300)
        app.frame()
        // A frame after 300 ms of sleep leaves the play time unchanged, so the clock stands still
        // during the pause.
        assertEquals(played, header.playTime)
        app.tapToClose(dialogs.pauseDialog, dialogs.pauseDialog.quitButton)
        // The snapshot is a copy, so reloading the game cannot change it.
        val values = board.userValues.copyOf()
        // the slot's play dialog offers to continue: the board as it was left, the clock from the time played
        app.playSlot { it.wipButton }
        assertArrayEquals(values, board.userValues)
        assertEquals(PendingState.PENDING1, board.getCellState(b, 2))
        assertEquals(PendingState.PENDING1, game.controller.pendingMode)
        // The clock resumes from the time played, at most 3000 above it.
        assertTrue(header.playTime - played in 0..3000)
        // The undo history comes back too: the first undo removes b's mark, the second empties a.
        app.tap(game.undoButton)
        assertEquals(PendingState.NONE, board.getCellState(b, 2))
        app.tap(game.undoButton)
        assertEquals(0, board.userValues[a].toInt())
    }

    @Test
    fun aClearRatesTheSlotRetryPlaysItAgainAndNextOffersTheNextSlot() {
        start(Level2.L01)
        val property = App.instance.propertyData
        val stars = property.totalStars
        // The slot is kept so later waits can check that a dialog shows this same object (===).
        val slot = game.currentGameLevel()
        val cleared = dialogs.clearedDialog
        val play = dialogs.playDialog
        fun solve() {
            app.solveByTouches()
            assertEquals(GameState.END, game.header.gameState())
            assertTrue(game.effectParts.isShown)
            // The result dialog must show this slot, and it appears only once the clear effect has
            // ended.
            app.playUntil { cleared.isShown() && cleared.gameLevel === slot && !game.effectParts.isShown }
        }
        solve()
        assertEquals(StarRating.STAR_3, slot.clearStar)
        // A three-star clear adds 3 to the total.
        assertEquals(stars + 3, property.totalStars)
        // retry: the slot's play dialog, its game played and cleared again (no stars added to the best)
        app.tapToClose(cleared, cleared.primaryButton)
        app.playUntil { play.isShown() && play.gameLevel === slot }
        app.tapToClose(play, play.playButton)
        // The OK tap waits until the start dialog has finished sliding in.
        app.playUntil { game.startDialog.frameIoAnimation == FrameState.FRAME_IN }
        app.tapToClose(game.startDialog, game.startDialog.okButton)
        inPlay()
        solve()
        assertEquals(stars + 3, property.totalStars)
        // next: the play dialog of the next slot
        app.tapToClose(cleared, cleared.secondaryButton)
        // The next slot is the one linked from the cleared slot.
        app.playUntil { play.isShown() && play.gameLevel === slot.linkedCell }
    }
}
