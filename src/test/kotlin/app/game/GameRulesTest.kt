package app.game

import android.graphics.Typeface
import android.os.Looper
import app.database.AssetSQLiteOpenHelper
import app.font.FontPreset
import app.gamelevel.BaseSudokuCell
import app.gamelevel.GameLevelData
import app.locale.AppLanguage
import app.screen.AdLoader
import app.screen.App
import app.screen.AppServices
import app.screen.FontSettings
import app.screen2.GameDialogListener
import java.lang.reflect.Proxy
import game.sudoku.GameKind
import game.sudoku.PendingState
import game.sudoku.StarRating
import game.sudoku.Tutorial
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

/**
 * The sudoku as the game screen drives it: slots from the level files (GameLevelData), puzzles from the puzzle
 * database (AppServices.gameRecordStore), the engine the screen builds (GameEngine), under MyApp's start-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScaledTextShadow::class])
class GameRulesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /** The dialog calls the game screen makes, by method name (the dialog screen answers them in the app). */
    private val dialogCalls = ArrayList<Pair<String, List<Any?>>>()

    private fun screen() = GameScreen2(context, Typeface.DEFAULT, FontPreset.STANDARD, AppLanguage.values()[0], 1080, 1920, 216).also {
        it.invokeDialogListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GameDialogListener::class.java)) { _, method, args ->
            dialogCalls.add(method.name to (args?.toList() ?: emptyList()))
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as GameDialogListener
    }

    /** The slot the level list offers next (GameLevelScreen.setupMain). */
    private fun slotOf(level: Level2): BaseSudokuCell = runBlocking {
        GameLevelData().setUpGameLevels(context, Typeface.DEFAULT, FontPreset.STANDARD, level, ArrayList(), 1080, 200f)
    }

    /** A new game of the slot, as GameScreen2.onSetGameMain starts it. */
    private fun startNewGame(screen: GameScreen2, slot: BaseSudokuCell) {
        val engine = screen.controller
        screen.header.level = slot
        engine.prepareBoard(slot)
        val current = if (slot.kind != GameKind.TUTORIAL) slot.puzzleNo else 0
        slot.puzzleNo = 0
        slot.elapsedTime = 0L
        val store = AppServices.get().gameRecordStore()
        store.prepare(slot)
        runBlocking { store.startNewGame(slot, engine, engine.board, current) }
        flushPlayData()
    }

    private fun flushPlayData() = runBlocking { withContext(App.instance.playData.ioContext) {} }

    private val houses: List<List<Int>> = run {
        val rows = (0 until 9).map { r -> (0 until 9).map { r * 9 + it } }
        val columns = (0 until 9).map { c -> (0 until 9).map { it * 9 + c } }
        val boxes = (0 until 9).map { b -> (0 until 9).map { ((b / 3) * 3 + it / 3) * 9 + (b % 3) * 3 + it % 3 } }
        rows + columns + boxes + listOf((0 until 9).map { it * 10 }, (0 until 9).map { it * 8 + 8 })
    }

    private fun peers(cell: Int) = houses.filter { cell in it }.flatten().toSet() - cell

    @Test
    fun everyLevelLoadsAPuzzleOfItsTierFromTheShippedData() {
        val screen = screen()
        val engine = screen.controller
        val db = AssetSQLiteOpenHelper(context, "puzzleData.db", 1, "sqlite/puzzleData.zip").readableDatabase
        for (level in Level2.visibleLevels) {
            val slot = slotOf(level)
            startNewGame(screen, slot)
            val givens = engine.board.givenValues
            val answer = engine.answer
            assertTrue("$level puzzle number", slot.puzzleNo != 0)
            for (house in houses) assertEquals("$level", (1..9).toSet(), house.map { answer[it].toInt() }.toSet())
            for (c in 0 until 81) {
                assertTrue(givens[c].toInt() == 0 || givens[c] == answer[c])
                assertEquals(givens[c], engine.board.userValues[c])
            }
            assertTrue(givens.count { it.toInt() == 0 } > 0)
            // The puzzle's difficulty lies in the level's tier range (a tutorial's own technique).
            val table = if (slot.kind == GameKind.TUTORIAL) "tu_table" else "pz_table"
            val codes = if (slot.kind == GameKind.TUTORIAL) Tutorial.findById(slot.level)!!.technique.code.let { it..it }
                else listOf(level.selectedStyle.code, level.normalStyle.code).sorted().let { it[0]..it[1] }
            db.rawQuery("SELECT PzDC, PzDD, PzDG FROM $table WHERE PzDA = ?", arrayOf(slot.puzzleNo.toString())).use {
                assertTrue(it.moveToFirst())
                assertTrue("$level tier ${it.getInt(0)}", it.getInt(0) in codes)
                assertArrayEquals(it.getBlob(1), givens)
                assertArrayEquals(it.getBlob(2), answer)
            }
        }
        db.close()
    }

    @Test
    fun autoPencilMarksAndPeerCleanupFollowTheDiagonalRule() {
        val screen = screen()
        val engine = screen.controller
        val slot = slotOf(Level2.L06)
        startNewGame(screen, slot)
        val board = engine.board
        engine.autoPencil()
        // The marks go in one cell per main-looper step.
        repeat(200) { shadowOf(Looper.getMainLooper()).runToEndOfTasks() }
        var diagonalOnly = 0
        for (c in 0 until 81) {
            val marks = (1..9).filter { board.getCellState(c, it) != PendingState.NONE }.toSet()
            if (board.userValues[c].toInt() != 0) { assertTrue(marks.isEmpty()); continue }
            val seen = peers(c).map { board.userValues[it].toInt() }.toSet()
            assertEquals("cell $c", (1..9).toSet() - seen, marks)
            val seenWithoutDiagonals = (peers(c) - (0 until 9).map { it * 10 } - (0 until 9).map { it * 8 + 8 })
                .map { board.userValues[it].toInt() }.toSet()
            if (seenWithoutDiagonals != seen) diagonalOnly++
        }
        assertTrue("some cell loses a candidate only to a diagonal", diagonalOnly > 0)

        // Entering the answer in an empty cell of the main diagonal drops that digit's marks from the diagonal.
        // (an empty diagonal cell whose answer is still a candidate of another diagonal cell)
        val mainDiagonal = (0 until 9).map { it * 10 }
        val cell = mainDiagonal.filter { board.userValues[it].toInt() == 0 }.first { c ->
            (mainDiagonal - c).any { board.getCellState(it, engine.answer[c].toInt()) != PendingState.NONE }
        }
        val digit = engine.answer[cell].toInt()
        val diagonalPeers = mainDiagonal - cell
        board.selectedCell = cell
        engine.selectNumber(digit)
        assertEquals(digit, board.userValues[cell].toInt())
        for (p in diagonalPeers) assertEquals("cell $p", PendingState.NONE, board.getCellState(p, digit))
    }

    @Test
    fun mistakesAreCheckedAgainstTheStoredSolution() {
        val screen = screen()
        val engine = screen.controller
        val slot = slotOf(Level2.L01)
        startNewGame(screen, slot)
        val board = engine.board
        val empty = (0 until 81).filter { board.givenValues[it].toInt() == 0 }
        val right = empty[0]
        val wrong = empty[1]
        board.selectedCell = right
        engine.selectNumber(engine.answer[right].toInt())
        board.selectedCell = wrong
        engine.selectNumber(engine.answer[wrong] % 9 + 1)
        assertEquals(1, slot.mistakeCount)
        val result = engine.collectMistakes(slot, true)!!
        assertTrue(result.hasMistake)
        assertEquals(listOf(wrong), (0 until 81).filter { result.mistakeArray[it] })
        assertFalse(engine.checkAnswerCorrects())
        // The answer everywhere is the win.
        for (c in empty) board.setGivenValue(c, engine.answer[c].toInt())
        assertTrue(engine.checkAnswerCorrects())
        assertFalse(engine.collectMistakes(slot, true)!!.hasMistake)
    }

    @Test
    fun aNewGameSpendsALifeThatComesBackInHalfAnHour() {
        val property = App.instance.propertyData
        val halfHour = 30 * 60 * 1000L
        property.life = 5
        property.lifeRecoveredTime = System.currentTimeMillis()
        val screen = screen()
        startNewGame(screen, slotOf(Level2.L02))
        assertEquals(4, property.getRecoveryInfo().charges)
        // A tutorial costs nothing.
        startNewGame(screen, slotOf(Level2.TUTORIAL))
        assertEquals(4, property.getRecoveryInfo().charges)
        val left = property.getRecoveryInfo().millisToNext
        assertTrue(left in (halfHour - 60_000)..halfHour)

        property.lifeRecoveredTime -= halfHour
        assertEquals(5, property.getRecoveryInfo().charges)
        // Never more than five, however long it has been.
        property.life = 1
        property.lifeRecoveredTime = System.currentTimeMillis() - 10 * halfHour
        assertEquals(5, property.getRecoveryInfo().charges)
        assertEquals(0L, property.getRecoveryInfo().millisToNext.coerceAtMost(0L))
    }

    @Test
    fun clearingEarnsStarsByTheTimeLimit() {
        val screen = screen()
        val engine = screen.controller
        engine._onLoadAds = object : AdLoader {
            override fun getClearedType(gameLevel: BaseSudokuCell) = GameEffectView.LockStage.values()[0]
        }
        val property = App.instance.propertyData
        val slot = slotOf(Level2.L03)
        startNewGame(screen, slot)
        val limit = slot.targetTime
        assertTrue(limit > 0)
        val before = property.totalStars

        // The clock runs from the start time plus the time already played; the clear stops it.
        fun clear(time: Long): StarRating {
            screen.header.startTime = System.currentTimeMillis()
            screen.header.startElapsedTime = time
            engine.completeGame(false)
            flushPlayData()
            return slot.clearStar
        }
        assertEquals(StarRating.STAR_2, clear(limit * 3 / 2 - 5000))
        assertEquals(before + 2, property.totalStars)
        assertEquals(StarRating.STAR_3, clear(limit - 5000))
        assertEquals(before + 3, property.totalStars)
        // A slower clear keeps the best star and time and adds nothing.
        assertEquals(StarRating.STAR_1, clear(limit * 3 / 2 + 5000))
        assertEquals(StarRating.STAR_3, slot.bestStar)
        assertEquals(before + 3, property.totalStars)
        assertTrue(slot.bestTime in (limit - 5000)..limit)

        // A tutorial gives three stars when finished, one when skipped.
        val tutorial = slotOf(Level2.TUTORIAL)
        startNewGame(screen, tutorial)
        engine.completeGame(true)
        assertEquals(StarRating.STAR_1, tutorial.clearStar)
        engine.completeGame(false)
        assertEquals(StarRating.STAR_3, tutorial.clearStar)
    }

    @Test
    fun theSavedGameInProgressIsReadBackAsWritten() {
        val screen = screen()
        val engine = screen.controller
        val board = engine.board
        val slot = slotOf(Level2.L04)
        startNewGame(screen, slot)
        val empty = (0 until 81).filter { board.givenValues[it].toInt() == 0 }
        board.selectedCell = empty[0]
        engine.selectNumber(engine.answer[empty[0]].toInt())
        board.selectedCell = empty[1]
        engine.selectNumber(engine.answer[empty[1]].toInt())
        engine.setPendingMode(PendingState.PENDING1)
        board.selectedCell = empty[2]
        engine.selectNumber(3)
        engine.selectNumber(7)
        engine.undo()
        board.selectedValue = 5
        slot.autoPencilCount = 2
        slot.checkMistakeCount = 3
        slot.markerCount = 4
        slot.techniqueHintCount = 6
        screen.header.playTime = 123_000L
        engine.onPause()
        flushPlayData()

        val hints = board.hints.copyOf()
        val marks = board.cellStates.map { it.toList() }
        val history = engine.moveHistory.toList()
        val undoDepth = engine.undoDepth
        assertTrue(undoDepth == 1 && history.isNotEmpty())

        // A fresh screen resumes the level's saved game.
        val other = screen()
        val resumed = slotOf(Level2.L04)
        assertEquals(slot.ordinalId, resumed.ordinalId)
        assertEquals(slot.puzzleNo, resumed.puzzleNo)
        assertEquals(123_000L, resumed.elapsedTime)
        assertEquals(listOf(2, 3, 4, 6), listOf(resumed.autoPencilCount, resumed.checkMistakeCount, resumed.markerCount, resumed.techniqueHintCount))
        val store = AppServices.get().gameRecordStore()
        other.header.level = resumed
        store.prepare(resumed)
        runBlocking { store.restoreWip(resumed, other.controller, other.controller.board) }
        val b = other.controller.board
        assertArrayEquals(board.givenValues, b.givenValues)
        assertArrayEquals(hints, b.hints)
        assertArrayEquals(board.userValues, b.userValues)
        assertEquals(marks, b.cellStates.map { it.toList() })
        assertEquals(history, other.controller.moveHistory.toList())
        assertEquals(undoDepth, other.controller.undoDepth)
        assertEquals(PendingState.PENDING1, other.controller.pendingMode)
        assertEquals(5, b.selectedValue)
    }

    /** Preferences are written on a worker thread; the value is read back once the write has landed. */
    private fun awaitPreference(hidden: Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (FontSettings.getInstance(context).getBoolean("PrK1_B", !hidden) != hidden) {
            assertTrue("PrK1_B never became $hidden", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
    }

    @Test
    fun timerHiddenPreferenceIsReadAsWritten() {
        val prefs = FontSettings.getInstance(context)
        prefs.saveBoolean("PrK1_B", true)
        awaitPreference(true)
        val hidden = screen()
        assertFalse(hidden.header.showTimer)
        // The menu hands the settings dialog "timer hidden".
        hidden.header.onClick!!.onEvent(hidden.header.menuButton, 0)
        assertEquals(listOf(true, true, false), dialogCalls.last { it.first == "showMenu" }.second)
        // The header's timer button shows the timer and stores "not hidden".
        hidden.header.onClick!!.onEvent(hidden.header.timerToggleButton, 0)
        assertTrue(hidden.header.showTimer)
        awaitPreference(false)
        assertTrue(screen().header.showTimer)
    }
}
