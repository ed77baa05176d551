/*
 * Picks puzzles out of a bundled SQLite database, loads them into a board and game engine, and
 * records each new start. chooseTable (or prepare) must run first, because every query and update
 * reads the lateinit table name it sets. Selection gathers puzzle numbers by stored session count
 * and technique range. The chosen number goes to a load step that fills givens, values, notes and
 * answer, then asks play data to restore or reset the play state. The load leaves puzzleNo and
 * sessionCount behind, and updateAtStartOfGame reads both to bump the stored count on a
 * single-thread dispatcher.
 */
package app.game

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.talderix.MyFatalException
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import app.collections.AppUtil
import app.database.AssetSQLiteOpenHelper
import app.gamelevel.BaseSudokuCell
import logging.LogLevel
import app.screen.App
import app.screen.AppServices
import app.screen.Palette
import game.sudoku.BackgroundPattern
import game.sudoku.GameKind
import game.sudoku.TechniqueTier
import game.sudoku.Tutorial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.Executors

@Suppress("unused")
class PuzzleData(context: Context) {
    /**
     * Backed by one thread, so database writes launched on it run one at a time in launch order.
     */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * A reused scratch row for updates; updateAtStartOfGame is synchronized and copies it before
     * launching, so the queued write never sees a later clear.
     */
    private val values = ContentValues()
    private val database: SQLiteDatabase
    /**
     * Set only by chooseTable; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var _table: String
    /**
     * Puzzle number and session count of the last loaded puzzle, read later by
     * updateAtStartOfGame.
     */
    private var puzzleNo = 0
    private var sessionCount = 0

    init {
        val startnanoTime: Long
        val endnanoTime: Long
        startnanoTime = System.nanoTime()
        @Suppress("SpellCheckingInspection")
        val assetPath = "sqlite" + File.separator + "puzzleData.zip"

        @Suppress("DEPRECATION")
        database =
            try {
                // Opens version 1 of puzzleData.db through the helper, which is given the zipped
                // asset path under the sqlite folder.
                AssetSQLiteOpenHelper(context, "puzzleData.db", 1, assetPath).writableDatabase
            } catch (e: Exception) {
                // The database could not be opened: tell the user, report and rethrow.
                AppServices.toaster.showToast(context, R.string.app_disk_full)
                Logging.logException(e)
                throw e
            }

        endnanoTime = System.nanoTime()
        // Nanoseconds are divided by 1,000,000 with integer division, so 2,500,000 ns is logged as
        // 2ms.
        logInfo("constructor END:" + (endnanoTime - startnanoTime) / 1000000 + "ms " + Thread.currentThread().toString())
    }

    /**
     * Select a random puzzle in the level's technique range, skipping WIP puzzles and the current puzzle, and load it.
     */
    suspend fun selectAndLoadPuzzle(gameLevel: BaseSudokuCell, engine: GameEngine, board: SudokuBoard, currentPuzzleNo: Int) {
        val startLevelTable = gameLevel.gridPosition
        // The range ends come from the level's styles; queryPuzzleNumbers swaps them if they
        // arrive reversed.
        var minLevel = startLevelTable.selectedStyle
        var maxLevel = startLevelTable.normalStyle
        if (gameLevel.textFormatter == GameKind.TUTORIAL) {
            // A tutorial uses only its own technique level.
            val tutorialResource = Tutorial.findById(gameLevel.level) ?: throw MyFatalException("searchAndLoadPuzzleData tutorial null. GameLevel:" + gameLevel)
            maxLevel = tutorialResource.technique
            minLevel = maxLevel
        }
        val playData = App.provider.get().playData
        val wipPuzzleNoList = playData.getWipPuzzleNoList()
        val rand = AppUtil.random
        var selectedPuzzleNumber = 0
        //search and select puzzle.
        for (i in 0..2) {
            // i is matched against PzDH, the column the load reads as sessionCount and
            // updateAtStartOfGame increments, so puzzles with count 0 are tried first, then 1,
            // then 2.
            val list = queryPuzzleNumbers(i, gameLevel.sudokuType, minLevel, maxLevel)
            //WIP puzzle is not selected.
            if (wipPuzzleNoList != null) {
                list.removeAll(wipPuzzleNoList)
            }

            //current puzzle is not selected.
            list.remove(currentPuzzleNo)

            if (list.size > 0) {
                // A uniform pick among the remaining numbers; for example, with list [12, 40, 77]
                // and nextInt(3) returning 1, puzzle 40 is chosen.
                selectedPuzzleNumber = list[rand.nextInt(list.size)]
                break
            }
        }
        // Nothing found: keep widening the search, WIP puzzles included.
        if (selectedPuzzleNumber == 0) {
            var i = 0
            // The count restarts at 0 and rises with no upper bound until some count yields a
            // puzzle other than the current one.
            while (true) {
                val list = queryPuzzleNumbers(i, gameLevel.sudokuType, minLevel, maxLevel)
                list.remove(currentPuzzleNo)
                if (list.size > 0) {
                    selectedPuzzleNumber = list[rand.nextInt(list.size)]
                    break
                }
                i++
            }
        }
        // false means the play state is reset rather than restored from saved play data.
        loadPuzzleData(gameLevel, engine, board, selectedPuzzleNumber, false)
    }

    /**
     * Query puzzle numbers matching puzzleName, puzzleKindCode and the technique difficulty range.
     */
    private fun queryPuzzleNumbers(puzzleName: Int, puzzleKindCode: BackgroundPattern, startTechniqueDifficulty: TechniqueTier, endTechniqueDifficulty: TechniqueTier): MutableList<Int> {
        var startTechniqueDifficulty = startTechniqueDifficulty
        var endTechniqueDifficulty = endTechniqueDifficulty
        // Orders the range by code; for example, start code 5 and end code 3 become a query for
        // codes 3 through 5.
        if (startTechniqueDifficulty.code > endTechniqueDifficulty.code) {
            val tmp = startTechniqueDifficulty
            startTechniqueDifficulty = endTechniqueDifficulty
            endTechniqueDifficulty = tmp
        }
        val list: MutableList<Int> = ArrayList()
        var cursor: Cursor? = null
        try {
            // The values are formatted straight into the SQL text; the codes are ints and the
            // table is one of two fixed names.
            val out = "SELECT %s FROM %s WHERE %s = %s AND %s = %s AND %s >= %s AND %s <= %s"
            val sql: String = String.format(out,
                "PzDA", this._table,
                "PzDH", puzzleName,
                "PzDB", puzzleKindCode.code,
                "PzDC", startTechniqueDifficulty.code,
                "PzDC", endTechniqueDifficulty.code
            )
            cursor = this.database.rawQuery(sql, null)
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(0))
            }
        } finally {
            // cursor is still null only if building the SQL or rawQuery threw; otherwise it is
            // closed whether or not reading failed.
            if (cursor != null) {
                cursor.close()
            }
        }
        return list
    }

    /**
     * Load puzzle and values from database.
     */
    suspend fun loadPuzzleData(baseGameLevelData: BaseSudokuCell, engine: GameEngine, board: SudokuBoard, puzzleNumber: Int, isLoadLastSelectedNumber: Boolean) {
        // The current palette theme, not the level, decides which column layout is read.
        if (Palette.theme == BackgroundPattern.ZIGZAG) {
            loadPuzzleDataZigzag(baseGameLevelData, engine, board, puzzleNumber, isLoadLastSelectedNumber)
        } else {
            loadPuzzleDataBasic(baseGameLevelData, engine, board, puzzleNumber, isLoadLastSelectedNumber)
        }
    }

    /**
     * Load puzzle and values from database.
     */
    private suspend fun loadPuzzleDataBasic(baseGameLevelData: BaseSudokuCell, engine: GameEngine, board: SudokuBoard, puzzleNumber: Int, isLoadLastSelectedNumber: Boolean) {
        val out = "SELECT %s FROM %s WHERE %s = %s"
        val sql: String = String.format(out,
            "PzDD , PzDG , PzDH",
            this._table,
            "PzDA", puzzleNumber
        )
        val cursor: Cursor = this.database.rawQuery(sql, null)
        try {
            // Only the first matching row is read.
            cursor.moveToFirst()
            this.puzzleNo = puzzleNumber
            var index = 0
            var blob = cursor.getBlob(index++)
            board.givenValues = blob
            val config = App.provider.get().config
            // The basic layout takes current values and notes from the saved config, not from the
            // database.
            board.values = config.savedValues
            board.notes = config.savedNotes

            blob = cursor.getBlob(index++)
            engine.setAnswer(blob)
            // Columns are read in select order: PzDD as givens, PzDG as answer, PzDH as session
            // count.
            sessionCount = cursor.getInt(index++)

            // true restores the saved play for this level; false resets the play state for a fresh
            // start.
            if (isLoadLastSelectedNumber) {
                val playData = App.provider.get().playData
                playData.loadPlayData(baseGameLevelData, engine, board)
            } else {
                val playData = App.provider.get().playData
                playData.resetPlayState(engine, board)
            }
            // Runs after the play state is settled, so highlights reflect the restored or reset
            // values.
            engine.refreshNumberHighlights()
        } finally {
            cursor.close()
        }
    }

    /**
     * Load puzzle and values from database(Zigzag pattern version.).
     */
    private suspend fun loadPuzzleDataZigzag(baseGameLevelData: BaseSudokuCell, engine: GameEngine, board: SudokuBoard, puzzleNumber: Int, isLoadLastSelectedNumber: Boolean) {
        val out = "SELECT %s FROM %s WHERE %s = %s"
        val sql: String = String.format(out,
            "PzDD , PzDE , PzDG , PzDH",
            this._table,
            "PzDA", puzzleNumber
        )
        val cursor: Cursor = this.database.rawQuery(sql, null)
        try {
            cursor.moveToFirst()
            this.puzzleNo = puzzleNumber
            var index = 0
            var blob = cursor.getBlob(index++)
            board.givenValues = blob
            // The zigzag layout reads starting values from PzDE, while notes still come from the
            // config.
            blob = cursor.getBlob(index++)
            board.values = blob
            val config = App.provider.get().config
            board.notes = config.savedNotes
            blob = cursor.getBlob(index++)
            engine.setAnswer(blob)
            // Column order here is PzDD givens, PzDE values, PzDG answer, PzDH session count.
            sessionCount = cursor.getInt(index++)

            if (isLoadLastSelectedNumber) {
                val playData = App.provider.get().playData
                playData.loadPlayData(baseGameLevelData, engine, board)
            } else {
                val playData = App.provider.get().playData
                playData.resetPlayState(engine, board)
            }
            engine.refreshNumberHighlights()
        } finally {
            cursor.close()
        }
    }

    /**
     * Show log with class name.
     */
    private fun logInfo(message: String) {
        Logging.log(LogLevel.INFO, "PuzzleData", message)
    }

    /** The names the game screen uses: prepare chooses the table for the level. */
    fun prepare(gameLevel: BaseSudokuCell) = chooseTable(gameLevel)

    /** Loads the level's saved game in progress (its puzzle and play data). */
    suspend fun restoreWip(gameLevel: BaseSudokuCell, engine: GameEngine, board: SudokuBoard) =
        searchWipGame(gameLevel, engine, board)

    /**
     * Chooses and loads a new puzzle for the level (not currentPuzzleNo) and records the start. A new game (not a
     * tutorial) spends a life, which the level list asked for before it opened the play dialog.
     */
    suspend fun startNewGame(gameLevel: BaseSudokuCell, engine: GameEngine, board: SudokuBoard, currentPuzzleNo: Int) {
        // Must run before updateAtStartOfGame, which writes using the puzzleNo and sessionCount
        // left by the load.
        searchGame(gameLevel, engine, board, currentPuzzleNo)
        updateAtStartOfGame(gameLevel)
        // The current time in milliseconds is passed along with the charge.
        if (gameLevel.kind != GameKind.TUTORIAL) App.provider.get().propertyData.useRecoveryCharge(System.currentTimeMillis())
    }

    /**
     * Choose query table.
     */
    fun chooseTable(gameLevel: BaseSudokuCell) {
        // Tutorial levels read tu_table; every other kind reads pz_table.
        this._table = when (gameLevel.textFormatter) {
            GameKind.TUTORIAL -> "tu_table"
            else -> "pz_table"
        }
    }

    /**
     * Update start try (including retry) and current puzzle at start of game.
     * Save GameLevelData.
     */
    @Synchronized
    fun updateAtStartOfGame(gameLevel: BaseSudokuCell) {
        logInfo("updateAtStartOfGame (gameLevel=" + gameLevel + "|try=" + gameLevel.startX + "|puzNo=" + gameLevel.phase + ") " + Thread.currentThread().toString())
        // A phase of 0 means the level has no puzzle in progress; otherwise this is a continuation
        // and nothing is written.
        if (gameLevel.phase == 0) {
            this.values.clear()
            // Increments the in-memory count first; for example, a count of 2 becomes 3, and 3 is
            // written to PzDH.
            this.values.put("PzDH", ++sessionCount)
            // Snapshot of the shared row, number and table, so the deferred write uses this call's
            // values.
            val safeValues = ContentValues(this.values)
            val pNo = puzzleNo
            val safeTable = _table
            // The caller returns before the update runs on the dispatcher thread.
            CoroutineScope(dispatcher).launch {
                this@PuzzleData.database.update(safeTable, safeValues, "PzDA = ?", arrayOf(pNo.toString()))
            }

            //increase game trial number
            //store current puzzle number to trace the last puzzle.
            gameLevel.startX++
            gameLevel.phase = puzzleNo
            gameLevel.lastTime = 0

            // Saves the level after its try count, phase and lastTime are updated.
            App.provider.get().playData.saveGameStart(gameLevel)
            logInfo("New game started.")
        } else {
            logInfo("WIP game continued. : PlayData#saveGameLevelDataAtGameStart is NOT called.")
        }
    }
}
