package app.game

import android.graphics.Typeface
import android.os.Looper
import app.font.FontPreset
import app.gamelevel.BaseSudokuCell
import app.gamelevel.GameLevelData
import app.locale.AppLanguage
import app.property.ItemType
import app.screen.AdLoader
import app.screen.App
import app.screen.FontSettings
import app.screen2.GameDialogListener
import game.sudoku.GameState
import game.sudoku.MarkerType
import game.sudoku.PendingState
import game.sudoku.StarRating
import game.sudoku.ToggleState
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import level.Level2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The play on the board once a puzzle is started: the game screen sets the game up (setGame, as the play dialog
 * asks it), its start dialog starts the clock, and the keypad, header and board call the engine as the screen wires
 * them. The dialog screen's answers are given as it gives them to the engine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScaledTextShadow::class])
class PlayJobsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /** The dialog calls the game screen and the engine make, by method name; answers by name (false when none). */
    private val dialogCalls = ArrayList<Pair<String, List<Any?>>>()
    private val answers = HashMap<String, Boolean>()

    private fun screen(): GameScreen2 {
        val lang = AppLanguage.values()[0]
        val closedDialog = StartDialog(context, Typeface.DEFAULT, lang, 1080, 1920)
        return GameScreen2(context, Typeface.DEFAULT, FontPreset.STANDARD, lang, 1080, 1920, 216).also {
            it.invokeDialogListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GameDialogListener::class.java)) { _, method, args ->
                dialogCalls.add(method.name to (args?.toList() ?: emptyList()))
                when {
                    method.returnType == java.lang.Boolean.TYPE -> answers[method.name] ?: false
                    method.name.endsWith("Dialog") -> closedDialog
                    else -> null
                }
            } as GameDialogListener
            it.controller._onLoadAds = object : AdLoader {
                override fun getClearedType(gameLevel: BaseSudokuCell) = GameEffectView.LockStage.COMPLETE_CLEARED
            }
        }
    }

    private fun called(name: String) = dialogCalls.count { it.first == name }

    /** The slot the level list offers next, its saved play attached (GameLevelScreen.setupMain). */
    private fun slotOf(level: Level2, ordinalId: Int? = null): BaseSudokuCell = runBlocking {
        val slots = ArrayList<BaseSudokuCell>()
        val next = GameLevelData().setUpGameLevels(context, Typeface.DEFAULT, FontPreset.STANDARD, level, slots, 1080, 200f)
        if (ordinalId == null) next else slots.first { it.ordinalId == ordinalId }
    }

    private fun flushPlayData() = runBlocking { withContext(App.instance.playData.ioContext) {} }

    private fun idle() = repeat(200) { shadowOf(Looper.getMainLooper()).runToEndOfTasks() }

    /** The play dialog's start (YES resumes the saved game), then the start dialog's close, which starts the clock. */
    private fun play(screen: GameScreen2, slot: BaseSudokuCell, wip: ItemType = ItemType.NO) {
        screen.setGame(slot, wip)
        val deadline = System.currentTimeMillis() + 20_000
        while (!synchronized(GameScreen2.LOCK) { screen.tutorialPending }) {
            assertTrue("the game is set up", System.currentTimeMillis() < deadline)
            Thread.sleep(5)
        }
        flushPlayData()
        screen.startDialog.onClose!!.onEvent(screen.startDialog, 0)
        assertEquals(GameState.IN_PROGRESS, screen.header.gameState())
    }

    /** Preferences are written on a worker thread; waits until the write has landed. */
    private fun await(what: String, holds: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!holds()) {
            assertTrue(what, System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
    }

    private fun GameButton.tap() = touchArea.onClick!!.onEvent(this, 0)
    private fun GameScreen2.tapCell(cell: Int) = board.onCellClick!!.onEvent(board, cell)
    private fun GameScreen2.digit(n: Int) = listOf(numberButton1, numberButton2, numberButton3, numberButton4,
        numberButton5, numberButton6, numberButton7, numberButton8, numberButton9)[n - 1]
    private fun GameScreen2.empties() = (0 until 81).filter { board.givenValues[it].toInt() == 0 }
    private fun GameScreen2.answer(cell: Int) = controller.answer[cell].toInt()

    @Test
    fun digitsGoInByCellFirstOrNumberFirstAndTheEraserTakesThemOut() {
        val screen = screen()
        play(screen, slotOf(Level2.L01))
        val board = screen.board
        val (a, b, c) = screen.empties()
        val given = (0 until 81).first { board.givenValues[it].toInt() != 0 }

        // J6: a cell, then a digit; the same digit again empties the cell; a given takes none.
        screen.tapCell(a)
        assertEquals(a, board.selectedCell)
        screen.digit(screen.answer(a)).tap()
        assertEquals(screen.answer(a), board.userValues[a].toInt())
        screen.digit(screen.answer(a)).tap()
        assertEquals(0, board.userValues[a].toInt())
        screen.tapCell(given)
        screen.digit(board.givenValues[given] % 9 + 1).tap()
        assertEquals(board.givenValues[given], board.userValues[given])

        // J9: the eraser empties the selected cell.
        screen.tapCell(b)
        screen.digit(4).tap()
        screen.eraseButton.tap()
        assertEquals(0, board.userValues[b].toInt())

        // J7: number lock on (kept as PrKA): the digit first, then each tapped cell takes it.
        screen.numLockButton.tap()
        assertEquals(ToggleState.ON, screen.controller.numLock)
        await("PrKA = 1") { FontSettings.getInstance(context).getInt("PrKA", 0) == 1 }
        screen.digit(6).tap()
        assertTrue(screen.numberButton6.isHighlighted)
        screen.tapCell(b)
        screen.tapCell(c)
        assertEquals(listOf(6, 6), listOf(board.userValues[b].toInt(), board.userValues[c].toInt()))
        // Under the lock the eraser is a mode: the next tapped cell is emptied.
        screen.eraseButton.tap()
        assertTrue(screen.eraseButton.isHighlighted)
        screen.tapCell(c)
        assertEquals(0, board.userValues[c].toInt())
        assertEquals(6, board.userValues[b].toInt())
        // The lock stays on for the next game, after the app is started again (read back when a game is set up).
        val next = screen()
        play(next, slotOf(Level2.L02))
        assertEquals(ToggleState.ON, next.controller.numLock)
        assertTrue(next.numLockButton.isHighlighted)
        next.numLockButton.tap()
        assertEquals(ToggleState.OFF, next.controller.numLock)
    }

    @Test
    fun pencilMarksTheAskedPeerCleanupAndUndoRedoOfAWholeMove() {
        val screen = screen()
        play(screen, slotOf(Level2.L02))
        val board = screen.board
        val engine = screen.controller
        val empties = screen.empties()
        // a cell and an empty peer in its row
        val cell = empties.first { c -> empties.any { it != c && it / 9 == c / 9 } }
        val peer = empties.first { it != cell && it / 9 == cell / 9 }
        val d = screen.answer(cell)

        // J8: pencil mode; digits toggle marks in the selected cell.
        screen.pendingButton.tap()
        assertEquals(PendingState.PENDING1, engine.pendingMode)
        assertTrue(screen.pendingButton.isHighlighted)
        screen.tapCell(peer)
        screen.digit(d).tap()
        screen.digit(d % 9 + 1).tap()
        screen.digit(d % 9 + 1).tap()
        assertEquals(listOf(d), (1..9).filter { board.getCellState(peer, it) != PendingState.NONE })
        assertEquals(0, board.userValues[peer].toInt())
        screen.pendingButton.tap()
        assertEquals(PendingState.NONE, engine.pendingMode)

        // J11: placing d with a d mark in a peer asks first and the game waits.
        answers["confirmErasePencilmarks"] = true
        screen.tapCell(cell)
        screen.digit(d).tap()
        assertEquals(listOf(cell, d), dialogCalls.last { it.first == "confirmErasePencilmarks" }.second)
        assertEquals(GameState.PAUSE, screen.header.gameState())
        assertEquals(PendingState.PENDING1, board.getCellState(peer, d))
        // "Remove" (AutoRemoveScreen's close: onStateChanged(accepted, true), then onCellSelected(cell, number, true)).
        engine.onStateChanged(true, true)
        engine.onCellSelected(cell, d, true)
        assertEquals(PendingState.NONE, board.getCellState(peer, d))
        assertEquals(d, board.userValues[cell].toInt())
        await("PrKB = true") { FontSettings.getInstance(context).getBoolean("PrKB", false) }

        // J10: one undo takes back the digit and the marks it cleared; redo replays both.
        screen.undoButton.tap()
        assertEquals(0, board.userValues[cell].toInt())
        assertEquals(PendingState.PENDING1, board.getCellState(peer, d))
        screen.redoButton.tap()
        assertEquals(d, board.userValues[cell].toInt())
        assertEquals(PendingState.NONE, board.getCellState(peer, d))
        // Each pencil toggle was a move of its own: four undos take the board back to the start.
        repeat(4) { screen.undoButton.tap() }
        assertEquals(0, board.userValues[cell].toInt())
        assertEquals(emptyList<Int>(), (1..9).filter { board.getCellState(peer, it) != PendingState.NONE })
        assertEquals(0, engine.moveHistory.size - engine.undoDepth * 2)
    }

    @Test
    fun itemsSpendOneFromStockAndAShortageOpensTheShop() {
        val property = App.instance.propertyData
        val screen = screen()
        val slot = slotOf(Level2.L05)
        play(screen, slot)
        val board = screen.board
        val empties = screen.empties()

        // J12: auto pencil marks; the first use of the run is free, then each use takes one.
        property.firstItemCount = 1
        screen.autoPencilMarkButton.tap()
        idle()
        assertTrue(empties.all { c -> (1..9).any { board.getCellState(c, it) != PendingState.NONE } })
        assertEquals(1, property.firstItemCount)
        screen.autoPencilMarkButton.tap()
        idle()
        assertEquals(0, property.firstItemCount)
        screen.autoPencilMarkButton.tap()
        assertEquals(listOf(ItemType.AUTO_PENCILMARK, true), dialogCalls.last { it.first == "showItemShortage" }.second)

        // J13: a check marks the wrong digit and keeps the item spent; a check that finds nothing gives it back.
        property.checkMistakeCount = 2
        val wrong = empties[0]
        screen.tapCell(wrong)
        screen.digit(screen.answer(wrong) % 9 + 1).tap()
        screen.checkMistakeButton.tap()
        idle()
        assertTrue(board.mistakeMarks[wrong])
        assertEquals(1, property.checkMistakeCount)
        assertEquals(1, slot.checkMistakeCount)
        screen.tapCell(wrong)
        screen.eraseButton.tap()
        assertFalse(board.mistakeMarks[wrong])
        screen.checkMistakeButton.tap()
        idle()
        assertEquals(1, property.checkMistakeCount)
        assertEquals(1, slot.checkMistakeCount)
        // "No mistakes" is told on the message panel; its OK lets the game go on.
        assertTrue(screen.infoParts.isShown)
        assertEquals(GameState.PAUSE, screen.header.gameState())
        screen.infoParts.onClick!!.onEvent(screen.infoParts.okButton, 0)
        assertEquals(GameState.IN_PROGRESS, screen.header.gameState())

        // J14: the marker takes one item, then cycles level 1 -> level 2 -> pause -> level 1 for free.
        assertEquals(MarkerType.MARKER_LEVEL2, slot.markerLimit)
        property.thirdItemCount = 1
        val modes = (1..4).map { screen.markerButton.tap(); board.markerMode }
        assertEquals(listOf(MarkerType.MARKER_LEVEL1, MarkerType.MARKER_LEVEL2, MarkerType.MARKER_PAUSE, MarkerType.MARKER_LEVEL1), modes)
        assertEquals(0, property.thirdItemCount)
        assertTrue(screen.markerButton.isHighlighted)
        // The marker's time does not run while the game is paused.
        val markerStart = board.markerStartTime
        screen.header.onClick!!.onEvent(screen.header.pauseButton, 0)
        Thread.sleep(300)
        screen.resume()
        assertTrue(board.markerStartTime - markerStart >= 300)
    }

    @Test
    fun theClockCountsPlayedTimeOnlyAndARestartStartsItAgain() {
        val screen = screen()
        val header = screen.header
        val slot = slotOf(Level2.L03)
        play(screen, slot)
        val engine = screen.controller
        val cell = screen.empties()[0]
        screen.tapCell(cell)
        screen.digit(screen.answer(cell)).tap()

        // J16/J17: the pause button stops the clock, asks for the pause dialog and saves the game.
        header.startTime -= 60_000
        header.onClick!!.onEvent(header.pauseButton, 0)
        assertEquals(GameState.PAUSE, header.gameState())
        assertEquals(1, called("showPause"))
        val atPause = header.playTime
        assertTrue(atPause in 60_000..65_000)
        Thread.sleep(300)
        // Play on (the pause dialog's close) resumes; the paused time is not counted.
        screen.resume()
        assertEquals(GameState.IN_PROGRESS, header.gameState())
        assertTrue(header.playTime - atPause in 0..200)
        // Back pauses as the pause button does.
        assertTrue(screen.onBackPressed())
        assertEquals(GameState.PAUSE, header.gameState())

        // J18: restart from the pause dialog (RestartDialog's OK: onRestart), then play on.
        Thread.sleep(300)
        engine.onRestart()
        screen.resume()
        assertArrayEquals(screen.board.givenValues, screen.board.userValues)
        assertEquals(0, engine.moveHistory.size)
        assertTrue("clock at ${header.playTime}", header.playTime in 0..200)
        flushPlayData()
        assertEquals(0L, slotOf(Level2.L03).elapsedTime.coerceAtMost(200))
    }

    @Test
    fun aQuitGameIsResumedWhereItWasLeft() {
        val screen = screen()
        val slot = slotOf(Level2.L04)
        play(screen, slot)
        val board = screen.board
        val engine = screen.controller
        val (a, b) = screen.empties()
        screen.tapCell(a)
        screen.digit(screen.answer(a)).tap()
        screen.pendingButton.tap()
        screen.tapCell(b)
        screen.digit(2).tap()
        App.instance.propertyData.thirdItemCount = 1
        screen.markerButton.tap()
        screen.header.startTime -= 90_000
        // J19: the pause dialog's quit (PauseScreen): PAUSING, save, timer stopped.
        screen.header.onClick!!.onEvent(screen.header.pauseButton, 0)
        engine.onTimeTick(GameState.PAUSING, System.currentTimeMillis())
        engine.onPause()
        flushPlayData()
        val played = screen.header.playTime

        // J4: the level list reads the slot back with its game in progress; Continue resumes it on a new screen.
        val resumed = slotOf(Level2.L04)
        assertEquals(slot.puzzleNo, resumed.savedProgress)
        assertEquals(played, resumed.elapsedTime)
        val tries = resumed.tryCount
        val other = screen()
        play(other, resumed, ItemType.YES)
        val b2 = other.board
        assertArrayEquals(board.givenValues, b2.givenValues)
        assertArrayEquals(board.userValues, b2.userValues)
        assertEquals(PendingState.PENDING1, b2.getCellState(b, 2))
        assertEquals(PendingState.PENDING1, other.controller.pendingMode)
        assertEquals(tries, resumed.tryCount)
        assertEquals(MarkerType.MARKER_LEVEL1, b2.markerMode)
        assertTrue(other.markerButton.isHighlighted)
        // The clock goes on from the time already played.
        assertTrue(other.header.playTime - played in 0..1000)
        // The resumed history still undoes the moves made before the quit.
        other.undoButton.tap()
        assertEquals(PendingState.NONE, b2.getCellState(b, 2))
        other.undoButton.tap()
        assertEquals(0, b2.userValues[a].toInt())
    }

    @Test
    fun solvingOnTheKeypadRatesTheSlotAndAReplayNeverLowersIt() {
        val property = App.instance.propertyData
        val screen = screen()
        val slot = slotOf(Level2.L06)
        play(screen, slot)
        val limit = slot.targetTime
        val stars = property.totalStars

        fun solve(screen: GameScreen2) {
            for (c in screen.empties()) {
                screen.tapCell(c)
                screen.digit(screen.answer(c)).tap()
            }
            flushPlayData()
        }
        // J20: a clear within the limit: three stars, the best time, and the saved game is closed.
        screen.header.startTime -= limit / 2
        solve(screen)
        assertTrue(screen.controller.isFinished)
        assertEquals(GameState.END, screen.header.gameState())
        assertEquals(StarRating.STAR_3, slot.clearStar)
        assertEquals(StarRating.STAR_3, slot.bestStar)
        assertTrue(slot.bestTime in limit / 2..limit / 2 + 5000)
        assertEquals(stars + 3, property.totalStars)
        assertEquals(0, slot.savedProgress)
        // The clear effect's end asks for the result dialog.
        screen.onHistoryChanged(GameEffectView.LockStage.COMPLETE_CLEARED)
        assertEquals(slot, dialogCalls.last { it.first == "showGameResult" }.second[0])
        // J21: the only other end the effect reports: the last game of a stop-ads period.
        screen.onHistoryChanged(GameEffectView.LockStage.LAST_OF_STOPPING_ADS)
        assertEquals(1, called("showGameOver"))

        // Retry, slower: one star this time; the slot keeps three stars and the best time, and no stars are added.
        val again = slotOf(Level2.L06, slot.ordinalId)
        assertEquals(StarRating.STAR_3, again.bestStar)
        play(screen, again)
        screen.header.startTime -= limit * 2
        solve(screen)
        assertEquals(StarRating.STAR_1, again.clearStar)
        assertEquals(StarRating.STAR_3, again.bestStar)
        assertEquals(stars + 3, property.totalStars)
        val saved = slotOf(Level2.L06, slot.ordinalId)
        assertEquals(StarRating.STAR_3, saved.bestStar)
        assertTrue(saved.bestTime < limit)
    }
}
