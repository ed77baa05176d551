/*
 * Loads the pages of one tutorial from a bundled SQLite database into a set of parallel per-page
 * lists that the game reads by page index. The constructor starts opening the database on a
 * single-thread dispatcher, allocates the lists meanwhile, then blocks until the open finishes;
 * any failure there is rethrown as MyFatalException. Each load clears every list, queries the rows
 * for one ordinal id in ascending page order and appends one entry per row to each list. Loads run
 * on that one thread in the order they are started, and their results are complete only once the
 * returned Deferred finishes.
 */
package app.game

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.AssetSQLiteOpenHelper
import app.graphics.RectF
import logging.LogLevel
import com.talderix.MyFatalException
import com.talderix.firebase.Logging
import game.sudoku.PendingState
import game.sudoku.ToggleState
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * Holds the page data of the most recently loaded tutorial, plus the database handle and the
 * worker thread all loads use.
 */
class TutorialData(context: Context) {
    /**
     * Single-thread dispatcher made in init; the database open and every load run on it, so loads
     * never overlap and run in the order they were started.
     */
    val dispatcher: CoroutineDispatcher

    /** The context the data is opened with; the page strings are looked up in its resources. */
    private val appContext: Context = context

    /** The pages of the tutorial with this ordinal id (the tutorial slot's GlDA), loaded on this data's thread. */
    fun load(scope: CoroutineScope, ordinalId: Int, useFlag: Boolean): Deferred<Unit> =
        loadTutorialDataAsync(appContext, ordinalId, useFlag)

    /** Loads the pages of a technique tutorial (the last page is the flagged one). */
    fun start(scope: CoroutineScope, ordinalId: Int, useFlag: Boolean): Deferred<Unit> = load(scope, ordinalId, useFlag)

    /** The cells a page points at, as the engine names them. */
    val pointedIndexes: MutableList<ByteArray?> get() = pointedCellIndexes

    /**
     * Created as an empty RectF in init; nothing in this class writes to it.
     */
    val bounds: RectF

    /**
     * Entry i of each per-page list below belongs to the i-th row of the last load, ordered by
     * page ascending; each row adds exactly one entry to every list, so they stay the same length.
     */
    val balloonPositions: MutableList<BalloonPosition>
    /**
     * Android string resource ids for each page's text, 0 where getIdentifier finds no matching
     * name.
     */
    val stringIds: MutableList<Int>
    /**
     * Blob columns are kept as raw byte arrays, one per page.
     */
    val nakedCellIndexes: MutableList<ByteArray?>
    val markedCellIndexes1: MutableList<ByteArray?>
    val markedCellIndexes2: MutableList<ByteArray?>
    val markedCellIndexes3: MutableList<ByteArray?>
    val markedCellIndexes4: MutableList<ByteArray?>
    val pointedCellIndexes: MutableList<ByteArray?>
    val handedCellIndexes: MutableList<ByteArray?>
    /**
     * Integer columns kept as read, one per page.
     */
    val checkedIndexes: MutableList<Int>
    val checkedNumbers: MutableList<Int>
    val assignIndexes: MutableList<ByteArray?>
    val assignedNumbers: MutableList<Int>
    val assignedPendings: MutableList<ByteArray?>
    /**
     * Flag lists: a stored 1 becomes true and any other value, including 0, becomes false.
     */
    val nextAbles: MutableList<Boolean>
    /**
     * A single value, not per page: each row overwrites it, so after a load it holds the last
     * page's match, or null when no ToggleState value equals the stored number; it is OFF before
     * any load.
     */
    var forceNumLockMode: ToggleState? = ToggleState.OFF
    /**
     * Per-page PendingState, null where the stored number matches no constant.
     */
    val forcePendingModes: MutableList<PendingState?>
    val doAutoPencilmarks: MutableList<Boolean>
    val undoTimes: MutableList<Int>
    val numKeyVisibles: MutableList<Boolean>
    val buttonPencilVisibles: MutableList<Boolean>
    val buttonNumLockVisibles: MutableList<Boolean>
    val buttonAutoPencilmarkVisibles: MutableList<Boolean>
    val buttonCheckMistakeVisibles: MutableList<Boolean>
    val buttonMarkerVisibles: MutableList<Boolean>
    val buttonTechniqueHintVisibles: MutableList<Boolean>
    val boardAbles: MutableList<Boolean>
    val numKeyAbles: MutableList<Boolean>
    val buttonPencilAbles: MutableList<Boolean>
    val buttonNumLockAbles: MutableList<Boolean>
    val buttonMarkerAbles: MutableList<Boolean>
    /**
     * Obtained through getReadableDatabase in init; every load queries it.
     */
    val database: SQLiteDatabase
    /**
     * Page number chosen as the tutorial's last page by the latest load; 0 before any load, and -1
     * while a load is still reading rows.
     */
    var lastOrdinalId = 0

    /**
     * The lock covers only creating and starting the coroutine; its body runs later on the
     * dispatcher thread, outside the lock.
     */
    @Synchronized
    fun loadTutorialDataAsync(context: Context, ordinalId: Int, useFlag: Boolean): Deferred<Unit> {
        // A new scope on the shared dispatcher for each call, so the work is not cancelled
        // together with any caller's scope.
        val coroutineScope = CoroutineScope(dispatcher)
        // Errors thrown in the body are stored in the Deferred and rethrown by await.
        return coroutineScope.async {

            // Every list is emptied first so the new rows do not append after the previous
            // tutorial's pages.
            balloonPositions.clear()
            stringIds.clear()
            nakedCellIndexes.clear()
            markedCellIndexes1.clear()
            markedCellIndexes2.clear()
            markedCellIndexes3.clear()
            markedCellIndexes4.clear()
            pointedCellIndexes.clear()
            handedCellIndexes.clear()
            checkedIndexes.clear()
            checkedNumbers.clear()
            assignIndexes.clear()
            assignedNumbers.clear()
            assignedPendings.clear()
            nextAbles.clear()
            forcePendingModes.clear()
            doAutoPencilmarks.clear()
            undoTimes.clear()
            numKeyVisibles.clear()
            buttonPencilVisibles.clear()
            buttonNumLockVisibles.clear()
            buttonAutoPencilmarkVisibles.clear()
            buttonCheckMistakeVisibles.clear()
            buttonMarkerVisibles.clear()
            buttonTechniqueHintVisibles.clear()
            boardAbles.clear()
            numKeyAbles.clear()
            buttonPencilAbles.clear()
            buttonNumLockAbles.clear()
            buttonMarkerAbles.clear()
            // -1 marks that no last page has been found yet; it is checked after the loop.
            lastOrdinalId = -1
            var cursor: Cursor? = null
            try {
                val table: String = "tutorial_data_table"
                // ordinalId is formatted straight into the text, e.g. ordinalId 7 gives WHERE
                // ordinalId = 7 ORDER BY page ASC; the column list order fixes the indexes read
                // below, from 0 for ordinalId and 1 for page up to 32 for the last-page flag.
                val sql: String = String.format(
                        "SELECT %s FROM %s WHERE %s = %s ORDER BY %s ASC",
                        "ordinalId , " +
                                "page , " +
                                "balloonPosition , " +
                                "nakedCellIndexes , " +
                                "markedCellIndexes1 , " +
                                "markedCellIndexes2 , " +
                                "markedCellIndexes3 , " +
                                "markedCellIndexes4 , " +
                                "pointedCellIndexes , " +
                                "handedCellIndexes , " +
                                "checkedIndex , " +
                                "checkedNumber , " +
                                "assignIndex , " +
                                "assignedNumber , " +
                                "assignedPending , " +
                                "nextAble , " +
                                "forceNumLockMode , " +
                                "forcePendingMode , " +
                                "doAutoPencilmark , " +
                                "undoTimes , " +
                                "numKeyVisible , " +
                                "buttonPencilVisible , " +
                                "buttonNumLockVisible , " +
                                "buttonAutoPencilmarkVisible , " +
                                "buttonCheckMistakeVisible , " +
                                "buttonMarkerVisible , " +
                                "buttonTechniqueHintVisible , " +
                                "boardAble , " +
                                "numKeyAble , " +
                                "buttonPencilAble , " +
                                "buttonNumLockAble , " +
                                "buttonMarkerAble , " +
                                "lastPageOfTechHintTutorial",
                        table, ordinalIdColumn, ordinalId, pageColumn)
                // No bind arguments are passed because the value is already in the SQL text.
                cursor = database.rawQuery(sql, null)
                val resources: Resources = context.getResources()
                val packageName: String = context.getPackageName()
                // One iteration per page row; an empty result leaves every list empty.
                while (cursor!!.moveToNext()) {
                    // "ordinalId , page , " +
                    val page = cursor.getInt(1)
                    //  "balloonPosition , " +
                    balloonPositions.add(BalloonPosition.values()[cursor.getInt(2)])
                    // The name is built from ordinal id and page, e.g. ordinalId 3 and page 2 give
                    // app_game_level_ordinal_id3_2; getIdentifier returns 0 when no such string
                    // exists.
                    stringIds.add(resources.getIdentifier("app_game_level_ordinal_id"
                            + ordinalId + "_" + page, "string", packageName))
                    // "nakedCellIndexes , " +
                    nakedCellIndexes.add(cursor.getBlob(3))
                    // "markedCellIndexes , " +
                    markedCellIndexes1.add(cursor.getBlob(4))
                    // The four marked-cell columns, indexes 4 to 7, go to four separate lists.
                    markedCellIndexes2.add(cursor.getBlob(5))
                    markedCellIndexes3.add(cursor.getBlob(6))
                    markedCellIndexes4.add(cursor.getBlob(7))
                    // "pointedCellIndexes , " +
                    pointedCellIndexes.add(cursor.getBlob(8))
                    // "handedCellIndexes , " +
                    handedCellIndexes.add(cursor.getBlob(9))
                    // checkedIndex and checkedNumber are stored as plain integers per page.
                    checkedIndexes.add(cursor.getInt(10))
                    checkedNumbers.add(cursor.getInt(11))
                    // "assignIndex , " +
                    assignIndexes.add(cursor.getBlob(12))
                    // assignedNumber pairs with the assignIndex blob at the same list position.
                    assignedNumbers.add(cursor.getInt(13))
                    // "assignedPending , " +
                    assignedPendings.add(cursor.getBlob(14))
                    // "nextAble , " +
                    nextAbles.add(cursor.getInt(15) == 1)
                    // "forceNumLockMode , " (matched by stored value, null if none matches)
                    val numLockMode = cursor.getInt(16)
                    // firstOrNull picks the ToggleState whose value equals the stored number; this
                    // replaces the field rather than appending, unlike the per-page lists.
                    forceNumLockMode = ToggleState.values().firstOrNull { it.value == numLockMode }
                    // "forcePendingMode , " +
                    val pendingMode = cursor.getInt(17)
                    // Same lookup as above for PendingState, but appended per page, with null when
                    // nothing matches.
                    forcePendingModes.add(PendingState.values().firstOrNull { it.value == pendingMode })
                    // "doAutoPencilmark , " +
                    doAutoPencilmarks.add(cursor.getInt(18) == 1)
                    // "undoTimes , " +
                    undoTimes.add(cursor.getInt(19))
                    // "numKeyVisible , " +
                    numKeyVisibles.add(cursor.getInt(20) == 1)
                    // "buttonPencilVisible , " +
                    buttonPencilVisibles.add(cursor.getInt(21) == 1)
                    // "buttonNumLockVisible , " +
                    buttonNumLockVisibles.add(cursor.getInt(22) == 1)
                    // "buttonAutoPencilmarkVisible , " +
                    buttonAutoPencilmarkVisibles.add(cursor.getInt(23) == 1)
                    // "buttonCheckMistakeVisible , " +
                    buttonCheckMistakeVisibles.add(cursor.getInt(24) == 1)
                    // "buttonMarkerVisible , " +
                    buttonMarkerVisibles.add(cursor.getInt(25) == 1)
                    // "buttonTechniqueHintVisible , " +
                    buttonTechniqueHintVisibles.add(cursor.getInt(26) == 1)
                    // "boardAble , " +
                    boardAbles.add(cursor.getInt(27) == 1)
                    // "numKeyAble , " +
                    numKeyAbles.add(cursor.getInt(28) == 1)
                    // "buttonPencilAble , " +
                    buttonPencilAbles.add(cursor.getInt(29) == 1)
                    // "buttonNumLockAble , " +
                    buttonNumLockAbles.add(cursor.getInt(30) == 1)
                    // "buttonMarkerAble , " +
                    buttonMarkerAbles.add(cursor.getInt(31) == 1)
                    // "lastPageOfTechHintTutorial"
                    if (useFlag) {
                        // With useFlag, only a row whose flag is 1 sets the last page; with
                        // several flagged rows the highest page wins, because rows come in
                        // ascending order.
                        if (cursor.getInt(32) == 1) {
                            lastOrdinalId = page
                        }
                    } else {
                        // Without useFlag every row overwrites it, so it ends as the highest page
                        // loaded.
                        lastOrdinalId = page
                    }

                }
                // Still -1 means no rows came back, or useFlag was set and no row carried the
                // flag.
                if (lastOrdinalId == -1) {
                    // Falls back to the index of the last loaded entry, e.g. 5 rows give 4 and 0
                    // rows give -1; this is a list index, which equals a page number only when
                    // pages start at 0 with no gaps.
                    lastOrdinalId = stringIds.size - 1
                    val e = MyFatalException("loadTutorialData ERROR lastPage==0 !! ordinalId:$ordinalId")
                    // The exception is only logged, not thrown, so the Deferred still completes
                    // normally.
                    Logging.logException(e)
                }
            } finally {
                // Closed in finally so the cursor is released even when reading a row throws.
                if (cursor != null) cursor.close()
            }
        }
    }

    /**
     * Writes an INFO log entry under this class's TAG.
     */
    fun logMessage(message: String) {
        Logging.log(LogLevel.INFO, TAG, message)
    }

    /**
     * Column 2 stores the ordinal of this enum, so 0 is CENTER and 4 is BOARD; reordering the
     * constants changes what stored rows mean, and a stored value outside 0..4 throws an index
     * exception during load.
     */
    enum class BalloonPosition {
        CENTER, NUM_KEY_HIGH, NUM_KEY, BOARD_WIDE, BOARD
    }

    companion object {
        private const val TAG: String = "TutorialData"
        /**
         * Column names used in the WHERE and ORDER BY parts of the query.
         */
        private const val ordinalIdColumn: String = "ordinalId"
        private const val pageColumn: String = "page"
        @JvmField
        val DATA_PATH: String = "sqlite" + File.separator + "tutorialData.zip"
    }

    /**
     * Property initializers declared above this block, such as appContext, forceNumLockMode and
     * lastOrdinalId, have already run, since Kotlin runs them in declaration order.
     */
    init {
        dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        val time = System.nanoTime()
        // The database open starts on the worker thread first, so it overlaps with allocating the
        // lists below.
        val asyncCall = CoroutineScope(dispatcher).async {
            // Helper built with the database name, a version number and the DATA_PATH asset.
            val assetHelper = AssetSQLiteOpenHelper(
                    context,
                    "tutorialData.db",
                    1118,
                    DATA_PATH)
            val readableDatabase: SQLiteDatabase
            readableDatabase = assetHelper.getReadableDatabase()
            logMessage("DB path:${readableDatabase.path} version:${readableDatabase.version}")

            // The open database is the async block's result, picked up by await below.
            readableDatabase
        }

        bounds = RectF()

        // Each list starts with room for 15 entries; more pages still fit because ArrayList grows.
        balloonPositions = ArrayList<BalloonPosition>(15)
        stringIds = ArrayList<Int>(15)
        nakedCellIndexes = ArrayList<ByteArray?>(15)
        markedCellIndexes1 = ArrayList<ByteArray?>(15)
        markedCellIndexes2 = ArrayList<ByteArray?>(15)
        markedCellIndexes3 = ArrayList<ByteArray?>(15)
        markedCellIndexes4 = ArrayList<ByteArray?>(15)
        pointedCellIndexes = ArrayList<ByteArray?>(15)
        handedCellIndexes = ArrayList<ByteArray?>(15)
        checkedIndexes = ArrayList<Int>(15)
        checkedNumbers = ArrayList<Int>(15)
        assignIndexes = ArrayList<ByteArray?>(15)
        assignedNumbers = ArrayList<Int>(15)
        assignedPendings = ArrayList<ByteArray?>(15)
        nextAbles = ArrayList<Boolean>(15)
        forcePendingModes = ArrayList<PendingState?>(15)
        doAutoPencilmarks = ArrayList<Boolean>(15)
        undoTimes = ArrayList<Int>(15)
        numKeyVisibles = ArrayList<Boolean>(15)
        buttonPencilVisibles = ArrayList<Boolean>(15)
        buttonNumLockVisibles = ArrayList<Boolean>(15)
        buttonAutoPencilmarkVisibles = ArrayList<Boolean>(15)
        buttonCheckMistakeVisibles = ArrayList<Boolean>(15)
        buttonMarkerVisibles = ArrayList<Boolean>(15)
        buttonTechniqueHintVisibles = ArrayList<Boolean>(15)
        boardAbles = ArrayList<Boolean>(15)
        numKeyAbles = ArrayList<Boolean>(15)
        buttonPencilAbles = ArrayList<Boolean>(15)
        buttonNumLockAbles = ArrayList<Boolean>(15)
        buttonMarkerAbles = ArrayList<Boolean>(15)


        // Time mark after the lists are built, splitting setup time from the wait for the
        // database.
        val setDbProperty = System.nanoTime()
        try {
            // runBlocking makes the constructor wait on the calling thread until the database is
            // open; database is a val, so it must be assigned before init ends.
            database = runBlocking { asyncCall.await() }
        } catch (e: Throwable) {
            // Any failure from the open, rethrown by await, is wrapped so the constructor fails
            // with MyFatalException.
            throw MyFatalException("TutorialData $e", e)
        }
        val end = System.nanoTime()
        // Nanoseconds become whole milliseconds through two integer divisions, e.g. 2,750,000 ns
        // logs as 2ms.
        logMessage(
            "init END:${(System.nanoTime() - time) / 1000 / 1000}ms" +
                    " setDbProperty:${(setDbProperty - time) / 1000 / 1000}ms" +
                    " await:${(end - setDbProperty) / 1000 / 1000}ms")
    }
}
