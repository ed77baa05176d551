/*
 * Stores per-puzzle play records in one SQLite table keyed by the ordinal id in column PlDA, and
 * hands them to the game screens and to cloud backup. Every query and write is queued on a
 * single-thread dispatcher, so writes reach the database in the order they were issued. Blocking
 * readers wait for that thread with runBlocking, and suspending readers wait with await.
 * attachPlayData fills the companion per-ordinal caches from a range of rows, applies them to the
 * level objects and sets lastOrdinal. saveGameStart creates or refreshes a game's row before the
 * later updates that write into it, and loadPlayData restores a saved game's board and engine
 * state from the blob columns.
 */
package app.game

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.SparseArray
import android.util.SparseIntArray
import app.cloudsync.RemoteConfig as PlayDataBackup
import app.collections.AppUtil
import app.database.SqliteHelper
import app.common.MigrationHandler
import app.gamelevel.BaseSudokuCell
import level.Level2
import logging.LogLevel
import app.screen.App
import app.screen.FontSettings as AppPreferences
import app.ui2.ToastUtil
import app.screen.Palette
import game.sudoku.BackgroundPattern
import com.talderix.MyFatalException
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import game.sudoku.MarkerType
import game.sudoku.PendingState
import game.sudoku.StarRating
import game.sudoku.Tutorial
import java.util.EnumMap
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PlayData(context: Context) {

    /**
     * Opened writable in the first init block; every read and write goes through
     * singleThreadScope.
     */
    internal val database: SQLiteDatabase
    /** The activity closes the play-data database through these at onDestroy. */
    fun dbHelper(): PlayData = this
    fun log(message: String) = Logging.log(LogLevel.INFO, "PlayData", message)
    /**
     * Single-thread dispatcher: its one worker runs the queued database jobs one after another, so
     * a write issued earlier always commits before a later one. Blocking this thread on its own
     * queued job would never finish.
     */
    private val singleThreadScope: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val pendingValues = ContentValues()
    /**
     * Cached pool that grows as needed. It is handed out by getExecutor for work that must not
     * occupy the database thread.
     */
    private val cachedThreadScope: CoroutineDispatcher = Executors.newCachedThreadPool().asCoroutineDispatcher()

    init {
        val s = System.nanoTime()
        try {
            // The helper receives the file name, schema version 1, a migration handler, the table
            // name, its create statement and an index on PlDA. PlDD and PlDT default to
            // Long.MAX_VALUE, the same value the trimmed backup entries and attachTask use when no
            // best time is stored.
            database = SqliteHelper(
                context,
                "playData.db",
                1,
                MigrationHandler(),
                "play_data_table",
                "create table play_data_table (" +
                        "_id integer primary key autoincrement not null, " +
                        "PlDA integer unique not null, " +
                        "PlDB integer not null, " +
                        "PlDC integer default 0, " +
                        "PlDD integer default 9223372036854775807, " +
                        "PlDE integer default 0, " +
                        "PlDF integer default 0, " +
                        "PlDG integer default 0, " +
                        "PlDH integer default 0, " +
                        "PlDI integer default 0, " +
                        "PlDJ integer default 0, " +
                        "PlDK integer default 0, " +
                        "PlDL blob, " +
                        "PlDM blob, " +
                        "PlDN blob, " +
                        "PlDO integer default 0, " +
                        "PlDP integer default 0, " +
                        "PlDQ integer default 0, " +
                        "PlDR blob, " +
                        "PlDS integer default ${MarkerType.NO_MARKER.value}, " +
                        "PlDT integer default 9223372036854775807, " +
                        "PlDU integer default 0, " +
                        "PlDV blob, " +
                        "PlDW blob, " +
                        "PlDX blob, " +
                        "PlDY integer default 0 " +
                        ")",
                "create index ordinalID_idx on play_data_table (PlDA)"
            ).writableDatabase

            val executionTimeMillis = (System.nanoTime() - s) / 1000000L
            val t = Thread.currentThread().toString()
            Logging.log(LogLevel.INFO, "PlayData", "constructor END:${executionTimeMillis}ms $t")
        } catch (e: Exception) {
            // Any failure to open is reported to the user as a full disk and then rethrown, so the
            // object is never built without a database.
            ToastUtil.instance.showResource(context, R.string.app_disk_full)
            throw e
        }
    }

    /**
     * Set by attachTask to the ordinal of the last continuously played level, plus one when that
     * run never hit an uncleared level.
     */
    var lastOrdinal = 0

    /** The same value under the name GameEngine uses: the slot the player is trying in the level. */
    var tryingGameLevelOrdinalIdInTheLevel: Int
        get() = lastOrdinal
        set(value) { lastOrdinal = value }

    /** The slot being tried (the one after the last cleared), as the level tiles compare it. */
    val level: Int get() = lastOrdinal

    /** The shared values GameEngine fills under this object's lock before each save. */
    val contentValues = ContentValues()

    /** Threads for work that waits on the database thread (such as the level gauges), never the database thread. */
    fun getExecutor(): CoroutineDispatcher = cachedThreadScope

    /** The database thread; every write of this class runs on it, in order. */
    val ioContext: CoroutineDispatcher get() = singleThreadScope

    /**
     * The free auto pencil mark was used in the current game: updateUsedFreeAutoPencilmark saves it as PlDQ, and
     * loadPlayData and resetPlayState set it under this name.
     */
    var oncePressedBack = false

    /**
     * Both accessors return the same flag.
     */
    fun isUsedFreeAutoPencilmarkFlag(): Boolean = oncePressedBack
    fun isAutoPencilmarkUsed(): Boolean = oncePressedBack

    /**
     * Box (shape) id 1..9 of each cell, row-major: the 3x3 boxes.
     */
    val savedValues: ByteArray = ByteArray(81) { (1 + (it / 27) * 3 + (it % 9) / 3).toByte() }

    /**
     * Color code of each cell (two color ids as tens*10 + ones, 0 for none). For the diagonal variant the main
     * diagonal is color 1 and the anti-diagonal color 2, so the centre cell is 21; the other variants have none.
     */
    val savedNotes: ByteArray = ByteArray(81) {
        // Palette.theme is read once, when the object is built, so a later theme change does not
        // rebuild this array.
        if (Palette.theme != BackgroundPattern.DIAGONAL) 0
        else {
            val row = it / 9
            val column = it % 9
            val main = if (row == column) 1 else 0
            // Cell 8 (row 0, column 8) gives anti 2 and main 0, so its code is 2. Cell 40 gives
            // both, so its code is 2*10 + 1 = 21.
            val anti = if (row + column == 8) 2 else 0
            (if (main != 0 && anti != 0) anti * 10 + main else main + anti).toByte()
        }
    }

    /** Whether the tutorial of the level has been cleared (the level needs no tutorial prompt). */
    fun isCompleted(levelNo: Level2): Boolean = tutorialsDone.contains(levelNo.tutorial)

    /** The auto pencil marks of a granted use were filled in the level's play (the use is logged). */
    fun markCompleted(level: BaseSudokuCell) = App.instance.propertyData.onAutoPencilMarkUsed(level)

    /** Records the game being started (its row is written, or created on first play) before the play saves into it. */
    fun recordStart(level: BaseSudokuCell) = saveGameStart(level)

    /** Writes a game's snapshot (GameEngine.onPause); runs on ioContext. */
    fun updatePlayData(values: ContentValues, ordinalId: Int) {
        updateByOrdinal(values, ordinalId)
    }

    /** Writes a cleared game's row (GameEngine.completeGame); runs on ioContext. */
    fun updateClearedPlayData(values: ContentValues, ordinalId: Int) {
        updateByOrdinal(values, ordinalId)
    }

    /**
     * Fills tutorialsDone from the cleared tutorial rows (PlDB is the TUTORIAL level, PlDA the tutorial id), which
     * isLevelUnlocked and isCompleted (the tutorial prompt of the level list) read.
     */
    private fun loadTutorialsDone() {
        // Reads are delegated to the database thread only where the caller does so. This runs
        // directly from the init block on the constructing thread.
        var cursor: Cursor? = null
        try {
            cursor = database.rawQuery(
                "SELECT PlDA FROM play_data_table WHERE PlDB = ? AND PlDC >= ?",
                arrayOf(Level2.TUTORIAL.id.toString(), StarRating.STAR_1.value.toString())
            )
            while (cursor.moveToNext()) {
                // Tutorial ids that findById does not know are skipped rather than failing the
                // load.
                Tutorial.findById(cursor.getInt(0))?.let { tutorialsDone.add(it) }
            }
        } finally {
            cursor?.close()
        }
    }

    /**
     * This block must stay after the one that opens the database, because Kotlin runs init blocks
     * and property initializers in declaration order.
     */
    init {
        loadTutorialsDone()
    }

    /**
     * Counts rows with PlDC of at least 1 across all levels. COUNT(*) always yields exactly one
     * row, so moveToLast lands on it even when no game is cleared.
     */
    private fun countClearedGames(): Int {
        var cursor: Cursor? = null
        try {
            val query = String.format(
                "SELECT COUNT(*) FROM %s WHERE %s >= %s",
                "play_data_table", "PlDC", 1
            )
            cursor = database.rawQuery(query, null)
            cursor.moveToLast()
            return cursor.getInt(0)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Updates only an existing row. When no row matches, the change is not written; the miss is
     * logged as a warning and as an exception, but the caller gets no error.
     */
    internal fun updateByOrdinal(values: ContentValues, ordinalId: Int) {
        if (database.update("play_data_table", values, "PlDA = ?", arrayOf(ordinalId.toString())) <= 0) {
            val message = "PlayData.UpdateTask invalidate. ordinalId:$ordinalId|$values"
            val e = RuntimeException(message)
            Logging.log(LogLevel.WARN, "PlayData", message)
            Logging.logException(e)
        }
    }

    /**
     * An empty list throws at once. Otherwise the query is queued first and the preference write
     * under PrKG happens while it runs. The result is the level attachTask chose as the last
     * played one.
     */
    suspend fun attachPlayData(context: Context, gameLevels: List<BaseSudokuCell>): BaseSudokuCell {
        if (gameLevels.isEmpty()) throw MyFatalException("attachPlayData gameLevels size < 1")
        val asyncTask = CoroutineScope(singleThreadScope).async {
            attachTask(gameLevels)
        }

        val l = gameLevels[0].gridPosition
        AppPreferences.getInstance(context).saveInt("PrKG", l.id)

        return asyncTask.await()
    }

    /**
     * Assumes gameLevels is sorted by ordinalId, since only the first and last ordinals bound the
     * query range. Both ends are inclusive.
     */
    private fun attachTask(gameLevels: List<BaseSudokuCell>): BaseSudokuCell {
        val s: Long = System.nanoTime()
        // The companion caches are cleared first, so after the call they hold only rows of this
        // range.
        cellStates.clear()
        bestTimes.clear()
        tryCounts.clear()
        puzzleNos.clear()
        playingDurations.clear()
        markerCounts.clear()
        hintUsages.clear()
        undoCounts.clear()
        eraseCounts.clear()

        val query = String.format(
            "SELECT %s FROM %s WHERE %s >= %s AND %s <= %s ORDER BY %s ASC",
            "PlDA , PlDC , PlDD , PlDE , PlDF , PlDG , PlDH , PlDI , PlDJ , PlDK",
            "play_data_table",
            "PlDA",
            gameLevels[0].ordinalId,
            "PlDA",
            gameLevels.last().ordinalId,
            "PlDA"
        )
        var cursor: Cursor? = null
        var lastPlayedLevel: BaseSudokuCell
        try {
            cursor = database.rawQuery(query, null)
            while (cursor.moveToNext()) {
                val index = cursor.getInt(0)
                val starValue = cursor.getInt(1)
                // A stored star value that matches no StarRating is treated as NOT_YET.
                val starRating = StarRating.values().find { it.value == starValue } ?: StarRating.NOT_YET
                val bestTime = cursor.getLong(2)
                val tryCount = cursor.getInt(3)
                val puzzleNo = cursor.getInt(4)
                val playingDuration = cursor.getLong(5)
                // PlDH..PlDK as GameEngine.onPause writes them: auto pencil, check mistake, marker and
                // technique hint uses of the play in progress.
                val markerCount = cursor.getInt(6)
                val hintUsage = cursor.getInt(7)
                val undoCount = cursor.getInt(8)
                val eraseCount = cursor.getInt(9)
                cellStates.put(index, starRating)
                bestTimes.put(index, bestTime)
                tryCounts.put(index, tryCount)
                puzzleNos.put(index, puzzleNo)
                playingDurations.put(index, playingDuration)
                markerCounts.put(index, markerCount)
                hintUsages.put(index, hintUsage)
                undoCounts.put(index, undoCount)
                eraseCounts.put(index, eraseCount)
            }

            val s1 = System.nanoTime()
            lastPlayedLevel = gameLevels[0]
            var isContinuousData = true
            val board = lastPlayedLevel.gridPosition
            // The run stays continuous until the first level whose starRating, as read after
            // applyPlayData, is NOT_YET, and lastPlayedLevel follows that run. Example: ordinals
            // 1..5 with rows 1 and 2 cleared and row 3 NOT_YET end with lastPlayedLevel 3 and the
            // run broken.
            for (gameLevel in gameLevels) {
                val starRating = cellStates[gameLevel.ordinalId]
                if (starRating != null) {
                    val bestTime = bestTimes[gameLevel.ordinalId]
                    val playingDuration = playingDurations[gameLevel.ordinalId]
                    gameLevel.applyPlayData(
                        starRating,
                        bestTime ?: Long.MAX_VALUE,
                        puzzleNos[gameLevel.ordinalId],
                        playingDuration ?: 0L,
                        tryCounts[gameLevel.ordinalId],
                        markerCounts[gameLevel.ordinalId],
                        hintUsages[gameLevel.ordinalId],
                        undoCounts[gameLevel.ordinalId],
                        eraseCounts[gameLevel.ordinalId]
                    )
                    if (isContinuousData) lastPlayedLevel = gameLevel
                    if (isContinuousData) {
                        isContinuousData = gameLevel.starRating !== StarRating.NOT_YET
                    }

                    // A null here means the row lies outside the parallel caches. The problem is
                    // reported, and the Long.MAX_VALUE and 0 fallbacks above still apply.
                    if (bestTime == null || playingDuration == null)
                        Logging.recordException(MyFatalException("attachData bestTime or playingDuration is null."))
                } else {
                    // On the tutorial board a level with no row stops the run, so the first
                    // unplayed tutorial becomes lastPlayedLevel. On other boards a missing row
                    // leaves the run unchanged.
                    if (board == Level2.TUTORIAL) {
                        if (isContinuousData) lastPlayedLevel = gameLevel
                        isContinuousData = false
                    }
                }
            }
            val s2 = System.nanoTime()

            // After the first unplayed level, no later level may have play data
            if (lastPlayedLevel.gridPosition != Level2.TUTORIAL) {
                var isContinued = true
                var isError = false
                val sb = StringBuilder()
                for (gameLevel in gameLevels) {
                    if (isContinued) {
                        isContinued = gameLevel.starRating !== StarRating.NOT_YET
                        continue
                    }
                    if (gameLevel.starRating !== StarRating.NOT_YET) {
                        sb.append(gameLevel.toString()).append(",")
                        isError = true
                    }
                }
                if (isError) Logging.recordException(MyFatalException("attachData Data is not continuous. :$sb"))
            }
            lastOrdinal = lastPlayedLevel.ordinalId
            // Example: rows 1..3 all cleared and no rows for 4 and 5 leave the run unbroken, so
            // lastOrdinal becomes 3 + 1 = 4. With no rows at all, lastOrdinal stays at the first
            // level's ordinal.
            if (cursor.count > 0 && isContinuousData) ++lastOrdinal
            val s3 = System.nanoTime()
            Logging.log(
                LogLevel.INFO, "PlayData",
                "attachData END:${(s3 - s) / 1000000L}ms" +
                        " cursorWhile:${(s1 - s) / 1000000L}ms gameLevelLoop:${(s2 - s1) / 1000000L}ms checkCode:${(s3 - s2) / 1000000L}ms"
            )
            return lastPlayedLevel
        } finally {
            cursor?.close()
        }
    }

    /**
     * Blocks the caller until the count job on the database thread finishes. Any failure is
     * reported and counted as 0. It must not be called from the database thread itself.
     */
    fun numberOfClearedGames(): Int {
        val asyncTask = CoroutineScope(singleThreadScope).async {
            countClearedGames()
        }
        return runBlocking {
            try {
                asyncTask.await()
            } catch (e: Throwable) {
                Logging.recordException(e)
                0
            }
        }
    }

    /**
     * Replaces every play-data row with a cloud save's entries (RenewPlayDataTask, one transaction)
     * on the database thread; completes with true once all rows were committed.
     */
    fun renewPlayData(dataList: List<PlayDataBackup.PlayData>): Deferred<Boolean> =
        CoroutineScope(singleThreadScope).async { RenewPlayDataTask(this@PlayData, dataList).run() }

    /**
     * Runs in two passes on the database thread. The first pass finds each level's first uncleared
     * ordinal; the second builds one backup entry per row.
     */
    fun playDataContainerList(): List<PlayDataBackup.PlayData> {
        val asyncTask = CoroutineScope(singleThreadScope).async {
            // first ordinal of each level that is not cleared yet
            val map = EnumMap<Level2, Int>(Level2::class.java)
            for (level in Level2.allLevels) {
                val levelQuery = String.format(
                    "SELECT %s FROM %s WHERE %s = %s ORDER BY %s ASC",
                    "PlDA , PlDC", "play_data_table", "PlDB", level.id, "PlDA"
                )
                var levelCursor: Cursor? = null
                try {
                    levelCursor = database.rawQuery(levelQuery, null)
                    var ordinalId = 0
                    // ordinalId stops on the first row whose star value is unknown or NOT_YET. If
                    // every row is cleared it ends on the last row, and if the level has no rows
                    // it stays 0.
                    while (levelCursor.moveToNext()) {
                        ordinalId = levelCursor.getInt(0)
                        val starValue = levelCursor.getInt(1)
                        val starRating = StarRating.values().firstOrNull { it.value == starValue }
                        if (starRating == null || starRating == StarRating.NOT_YET) break
                    }
                    map[level] = ordinalId
                } finally {
                    levelCursor?.close()
                }
            }

            val list = ArrayList<PlayDataBackup.PlayData>()
            val query = String.format(
                "SELECT %s FROM %s ",
                "PlDA , PlDB , PlDC , PlDD , PlDE , PlDF , PlDG , PlDH , PlDI , PlDJ , PlDK , PlDL , PlDM , PlDN , PlDO , PlDP , PlDQ , PlDR , PlDS , PlDT , PlDU , PlDV , PlDW , PlDX , PlDY",
                "play_data_table"
            )
            var cursor: Cursor? = null
            try {
                cursor = database.rawQuery(query, null)
                while (cursor.moveToNext()) {
                    val ordinalId = cursor.getInt(0)
                    val levelId = cursor.getInt(1)
                    val starValue = cursor.getInt(2)
                    val bestTime = cursor.getLong(3)
                    val tryCount = cursor.getInt(4)
                    val firstUncleared = map[Level2.fromId(levelId)]
                    // full data only for levels close to the first uncleared one
                    if (firstUncleared != null && ordinalId >= firstUncleared - 10) {
                        list.add(
                            PlayDataBackup.PlayData(
                                ordinalId, levelId, starValue, bestTime, tryCount,
                                cursor.getInt(5), cursor.getLong(6), cursor.getInt(7), cursor.getInt(8),
                                cursor.getInt(9), cursor.getInt(10), cursor.getBlob(11), cursor.getBlob(12),
                                cursor.getBlob(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16),
                                cursor.getBlob(17), cursor.getInt(18), cursor.getLong(19), cursor.getInt(20),
                                cursor.getBlob(21), cursor.getBlob(22), cursor.getBlob(23), cursor.getInt(24)
                            )
                        )
                    } else {
                        // The trimmed entry fills the other fields with the table's own defaults,
                        // including NO_MARKER and Long.MAX_VALUE.
                        list.add(
                            PlayDataBackup.PlayData(
                                ordinalId, levelId, starValue, bestTime, tryCount,
                                0, 0L, 0, 0,
                                0, 0, null, null,
                                null, 0, 0, 0,
                                null, MarkerType.NO_MARKER.value, Long.MAX_VALUE, 0,
                                null, null, null, 0
                            )
                        )
                    }
                }
            } finally {
                cursor?.close()
            }
            list
        }
        return runBlocking {
            try {
                asyncTask.await()
            } catch (e: Throwable) {
                // Any failure reaches the caller as a CancellationException that carries the
                // original exception as its cause.
                val exception = CancellationException("playDataContainerList $e")
                exception.initCause(e)
                throw exception
            }
        }
    }

    /**
     * With perLevelUnlock a level opens once its own tutorial is cleared. Otherwise every level
     * opens only after all four listed tutorials are cleared.
     */
    fun isLevelUnlocked(level: Level2): Boolean {
        if (App.instance().settings().perLevelUnlock) {
            return tutorialsDone.contains(level.tutorial)
        } else {
            return tutorialsDone.contains(Tutorial.HOW_TO_PLAY) &&
                    tutorialsDone.contains(Tutorial.CRBE) &&
                    tutorialsDone.contains(Tutorial.NUMLOCK) &&
                    tutorialsDone.contains(Tutorial.MARKER_MODE_1)
        }
    }

    /**
     * Reads PlDL through PlDY of the level's row, in that order, as cursor columns 0..13. Any
     * failure is rethrown as MyFatalException.
     */
    suspend fun loadPlayData(level: BaseSudokuCell, engine: GameEngine, board: SudokuBoard) {

        val asyncTask = CoroutineScope(singleThreadScope).async {
            var cursor: Cursor? = null
            try {
                val query = String.format(
                    "SELECT %s FROM %s WHERE %s = %s", "PlDL , PlDM , PlDN , PlDO , PlDP , PlDQ , PlDR , PlDS , PlDT , PlDU , PlDV , PlDW , PlDX , PlDY",
                    "play_data_table", "PlDA", level.ordinalId
                )
                cursor = database.rawQuery(query, null)
                cursor.moveToFirst()

                board.restoreCells(cursor.getBlob(0))
                board.restoreMemos(cursor.getBlob(1))
                engine.restorePlayLog(cursor.getBlob(2))
                engine.playLogIndex = cursor.getInt(3)
                val pendingValue = cursor.getInt(4)
                // An unknown pending value falls back to NONE.
                engine.setPendingState(PendingState.values().firstOrNull { it.value == pendingValue }
                    ?: PendingState.NONE)
                val gameState = App.instance().gameState()
                val pressedBack = cursor.getInt(5) == 1
                // The flag lives on the app's gameState, so it is set under that object's lock,
                // the same lock resetPlayState uses.
                synchronized(gameState) {
                    gameState.oncePressedBack = pressedBack
                }
                val freeHintCands = cursor.getBlob(6)
                // Each stored byte is a cell index to mark as a free hint candidate. A null blob
                // leaves the candidates untouched.
                freeHintCands?.forEach {
                    board.freeHintCandidates[it.toInt()] = true
                }

                // Only the four listed marker values are accepted. Any other value skips
                // restoreMarker and counts as an invalid marker.
                val markerType = when (cursor.getInt(7)) {
                    MarkerType.NO_MARKER.value -> MarkerType.NO_MARKER
                    MarkerType.MARKER_LEVEL1.value -> MarkerType.MARKER_LEVEL1
                    MarkerType.MARKER_LEVEL2.value -> MarkerType.MARKER_LEVEL2
                    MarkerType.MARKER_PAUSE.value -> MarkerType.MARKER_PAUSE
                    else -> null
                }
                val markerValidLength = markerType != null && board.restoreMarker(markerType, cursor.getLong(8))
                var ppValidLength = false
                // A PlDU of 1 only sets skipStartCondition, and the three progress blobs are not
                // merged.
                if (cursor.getInt(9) == 1) engine.skipStartCondition = true
                else {
                    val pf = cursor.getBlob(10)
                    val pm = cursor.getBlob(11)
                    val ps = cursor.getBlob(12)
                    // The non-short-circuit or runs all three merges even when an earlier one
                    // already returned true.
                    ppValidLength = engine.mergeProgress(pf, engine.playProgress.progressF) or
                            engine.mergeProgress(pm, engine.playProgress.progressM) or
                            engine.mergeProgress(ps, engine.playProgress.progressS)
                }
                // The progress count is restored only when the marker or a progress blob was
                // accepted.
                if (markerValidLength || ppValidLength) {
                    board.progressCount = cursor.getInt(13)
                }
            } finally {
                cursor?.close()
            }
        }
        try {
            asyncTask.await()
        } catch (e: Throwable) {
            throw MyFatalException("loadPlayData $e", e)
        }
    }

    /**
     * Same blocking pattern as numberOfClearedGames, limited to rows whose PlDB equals the given
     * level id. A failure is reported and returns 0.
     */
    @Throws(InterruptedException::class)
    fun countClearedGamesByLevel(level: Int): Int {
        val asyncTask = CoroutineScope(singleThreadScope).async {
            var cursor: Cursor? = null
            try {
                val query = String.format(
                    "SELECT COUNT(*) FROM %s WHERE %s >= %s AND %s = %s",
                    "play_data_table", "PlDC", 1, "PlDB", level
                )
                cursor = database.rawQuery(query, null)
                cursor.moveToLast()
                cursor.getInt(0)
            } finally {
                cursor?.close()
            }
        }
        return runBlocking {
            try {
                asyncTask.await()
            } catch (e: Throwable) {
                Logging.recordException(e)
                0
            }
        }
    }

    /**
     * Resets the same board and engine fields that loadPlayData restores, except the hint
     * candidates, marker and progress. It runs on the caller's thread and never touches the
     * database.
     */
    fun resetPlayState(engine: GameEngine, board: SudokuBoard) {
        board.restoreCells(null)
        board.restoreMemos(null)
        engine.restorePlayLog(null)
        engine.playLogIndex = 0
        engine.setPendingState(PendingState.NONE)
        val gameState = App.instance().gameState()
        synchronized(gameState) {
            gameState.oncePressedBack = false
        }
    }

    /**
     * Synchronized on this object because pendingValues is shared with
     * updateUsedFreeAutoPencilmark.
     */
    @Synchronized
    fun saveGameStart(level: BaseSudokuCell) {
        Logging.log(
            LogLevel.INFO, "PlayData",
            "saveGameLevelDataAtGameStart (gameLevel=${level}|try=${level.tryCount}|puzNo=${level.puzzleNo}) "
        )

        pendingValues.clear()
        pendingValues.run {
            put("PlDE", level.tryCount)
            put("PlDF", level.puzzleNo)
            put("PlDG", level.playingDuration)
            put("PlDH", level.autoPencilCount)
            put("PlDI", level.checkMistakeCount)
            put("PlDJ", level.markerCount)
            put("PlDK", level.techniqueHintCount)
        }
        // The copy is what the queued job uses, so the next caller may clear pendingValues right
        // away.
        val values = ContentValues(pendingValues)
        val ordinalId = level.ordinalId
        val puzzleLevel = level.gridPosition.id
        CoroutineScope(singleThreadScope).launch {
            var c: Cursor? = null
            try {
                val query = String.format("SELECT COUNT(*) FROM %s WHERE %s = %s", "play_data_table", "PlDA", ordinalId)
                c = database.rawQuery(query, null)
                c.moveToLast()

                // insert the row on first play, otherwise update it
                if (c.getLong(0) == 0L) {
                    values.put("PlDA", ordinalId)
                    // A new row gets its ordinal and level here; stars, best time and the blob
                    // columns take their table defaults.
                    values.put("PlDB", puzzleLevel)
                    // insert returns -1 on failure, which is only logged.
                    if (database.insert("play_data_table", null, values) == -1L) {
                        val message = "PlayData.InsertOrUpdateTask insert invalidate. ordinalId:$ordinalId|$values"
                        val e = RuntimeException(message)
                        Logging.log(LogLevel.WARN, "PlayData", message)
                        Logging.logException(e)
                    }
                } else {
                    if (database.update("play_data_table", values, "PlDA = ?", arrayOf(ordinalId.toString())) <= 0) {
                        val message = "PlayData.InsertOrUpdateTask invalidate. ordinalId:$ordinalId|$values"
                        val e = RuntimeException(message)
                        Logging.log(LogLevel.WARN, "PlayData", message)
                        Logging.logException(e)
                    }
                }
            } finally {
                c?.close()
            }
        }
    }

    /**
     * Stores the gameState flag as 1 or 0 in PlDQ, copying it before queuing just as saveGameStart
     * does. Like every update it relies on the row that saveGameStart already created.
     */
    @Synchronized
    fun updateUsedFreeAutoPencilmark(level: BaseSudokuCell) {
        pendingValues.clear()
        pendingValues.put("PlDQ", if (App.instance().gameState().isUsedFreeAutoPencilmarkFlag()) 1 else 0)
        val values = ContentValues(pendingValues)
        val ordinalId = level.ordinalId
        CoroutineScope(singleThreadScope).launch { updateByOrdinal(values, ordinalId) }
    }

    /**
     * Collects the distinct nonzero PlDF puzzle numbers across all rows. Any failure is logged and
     * returns null instead of a set.
     */
    suspend fun getWipPuzzleNoList(): Set<Int>? {
        val asyncTask = CoroutineScope(singleThreadScope).async {
            val set = HashSet<Int>()
            val query = String.format(
                "SELECT %s FROM %s WHERE %s <> %s ",
                "PlDF",
                "play_data_table",
                "PlDF",
                0
            )
            var cursor: Cursor? = null
            try {
                cursor = database.rawQuery(query, null)
                while (cursor!!.moveToNext()) {
                    val i = cursor.getInt(0)
                    set.add(i)
                }
            } finally {
                cursor?.close()
            }
            set
        }

        return try {
            asyncTask.await()
        } catch (e: Throwable) {
            Logging.log(LogLevel.INFO, "PlayData", "getWipPuzzleNoList:" + AppUtil.describe(e))
            null
        }

    }

    companion object {
        @JvmField
        val levelTable = SparseIntArray(Level2.values().size)

        @JvmField
        val tutorialsDone: MutableSet<Tutorial> = HashSet(Tutorial.values().size)

        // per-ordinal caches filled by attachPlayData
        @JvmField
        val cellStates = SparseArray<StarRating>(Level2.L01.puzzleCount)

        @JvmField
        val bestTimes = SparseArray<Long>(Level2.L01.puzzleCount)

        @JvmField
        val tryCounts = SparseIntArray(Level2.L01.puzzleCount)

        @JvmField
        val puzzleNos = SparseIntArray(Level2.L01.puzzleCount)

        @JvmField
        val playingDurations = SparseArray<Long>(Level2.L01.puzzleCount)

        @JvmField
        val markerCounts = SparseIntArray(Level2.L01.puzzleCount)

        @JvmField
        val hintUsages = SparseIntArray(Level2.L01.puzzleCount)

        @JvmField
        val undoCounts = SparseIntArray(Level2.L01.puzzleCount)

        @JvmField
        val eraseCounts = SparseIntArray(Level2.L01.puzzleCount)
    }
}
