/*
 * Keeps the player's currencies, item counts, life charges, ad-stop state and per-ad-network
 * counters in memory, backed by a single row of an encrypted SQLCipher table. The constructor
 * opens or creates the database through createDatabase, which makes sure the table holds exactly
 * one row, and then reads that row into the fields. Mutating methods are synchronized and end with
 * saveData, which copies every field into ContentValues and queues an update of that row on a
 * single-thread dispatcher. The schema version, the migrations and the names of the two flag
 * columns all depend on the app config's upgradedDatabase flag.
 */
package app.property

import valvabex.LogSink
import android.content.ContentValues
import android.content.Context
import app.database.Migration
import app.database.NativeLibraryLog
import app.database.SqlCipherHelper
import app.gamelevel.BaseSudokuCell
import logging.LogLevel
import library.version.ObjectHandler as MigrationList
import app.screen.App as AppRuntime
import app.screen.App
import com.talderix.MyException
import com.talderix.MyFatalException
import com.talderix.easysudoku.core.AnalyticsEvent
import com.talderix.easysudoku.core.Native
import com.talderix.firebase.Logging
import game.sudoku.GameKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import net.sqlcipher.database.SQLiteDatabase
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.ceil

class PropertyData(context: Context) : LogSink {

    /**
     * Value copy of the persisted counters, made by getSnapshot and read back by restore; the rank
     * is carried as its numeric level rather than as a Rank.
     */
    class Snapshot2(
        val adsEnabled: Boolean, val iabLevel: Int, val jewels: Int
        , val stars: Int, val autoPencilmarks: Int, val coins: Int, val markers: Int, val tokens: Int
        , val otherClosed: Int, val otherShown: Int
        , val maioClosed: Int, val maioShown: Int
        , val admobClosed: Int, val admobShown: Int
        , val unityClosed: Int, val unityShown: Int)

    /**
     * One background thread, so queued row updates run one at a time in the order saveData
     * launched them.
     */
    private val executor: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    private var tutorialDone =  false
    var adsEnabled = false
    var adsRemoved = false // not in DB
    var iabState = Rank.ZERO
    private var lastRecoveryTime = 0L
    private var recoveryCharges = 0
    var jewels = 0
    var stars = 0
    private var autoPencilmarks = 0
    private var coins = 0
    private var markers = 0
    private var tokens = 0
    private var lastAdTime = 0L
    var adsStopped = false
    var adsStopEndTime = 0L
    private var adsStopStartTime = 0L
    private var otherClosed = 0
    private var otherShown = 0
    private var maioClosed = 0
    private var maioShown = 0
    private var admobClosed = 0
    private var admobShown = 0
    private var unityClosed = 0
    private var unityShown = 0

    /**
     * Scratch buffer that saveData clears and refills on every call; the database write gets a
     * copy of it, not this object.
     */
    private val cachedValues: ContentValues = ContentValues()

    private val database: SQLiteDatabase
    /**
     * Primary key of the single row, kept as a string because update takes its where arguments as
     * strings.
     */
    private val rowId: String

    init {
        val t0 = System.nanoTime()
        database = this.createDatabase(context)

        // Each piece ends in ", " except the last, so joining with an empty separator gives a
        // valid column list. The column order here fixes the cursor indexes 0 to 22 read below.
        val column = arrayOf("_id , $firstFlagColumn , $secondFlagColumn , "
                , "PrDC , PrDD , PrDE , PrDF , PrDG , PrDH , PrDI , PrDJ , PrDK , "
                , "PrDL, PrDM, PrDN, PrDAA, PrDAB, PrDAC, PrDAD, PrDAE, PrDAF, PrDAG, PrDAH")
        val q2 = "SELECT %s FROM %s ".format(column.joinToString(""), TABLE_NAME)
        var id = ""
        // moveToFirst is not checked; a row always exists because createDatabase inserts one into
        // an empty table.
        database.rawQuery(q2, null).use {
            cursor -> cursor.moveToFirst()
            id = cursor.getInt(0).toString()
            adsEnabled = cursor.getInt(1) == 1
            val iabLevel = cursor.getInt(2)
            iabState = Rank.ZERO
            for (r in Rank.values()) if (r.level == iabLevel) {
                iabState = r
                break
            }
            lastRecoveryTime = cursor.getLong(3)
            recoveryCharges = cursor.getInt(4)
            jewels = cursor.getInt(5)
            stars = cursor.getInt(6)
            autoPencilmarks = cursor.getInt(7)
            coins = cursor.getInt(8)
            markers = cursor.getInt(9)
            tokens = cursor.getInt(10)
            lastAdTime = cursor.getLong(11)
            adsStopped = cursor.getInt(12) == 1
            adsStopEndTime = cursor.getLong(13)
            adsStopStartTime = cursor.getLong(14)
            otherClosed = cursor.getInt(15)
            otherShown = cursor.getInt(16)
            maioClosed = cursor.getInt(17)
            maioShown = cursor.getInt(18)
            admobClosed = cursor.getInt(19)
            admobShown = cursor.getInt(20)
            unityClosed = cursor.getInt(21)
            unityShown = cursor.getInt(22)
        }
        rowId = id

        val d = (System.nanoTime() - t0) / 1000000L
        Logging.logAt(LogLevel.INFO, "PropertyData", "constructor END:${d}ms ${Thread.currentThread()}")
        iabState = Rank.ZERO
    }


    /**
     * Counts an ad shown for the named network. "unity" and "unityads" both go to the unity
     * counter, and any unknown name goes to the other counter; each call writes the row.
     */
    @Synchronized
    override fun onEvent(adn: String) {
        when (adn) {
            "maio" -> ++maioShown
            "admob" -> ++admobShown
            "unity" -> ++unityShown
            "unityads" -> ++unityShown
            else -> ++otherShown
        }
        saveData()
    }


    /**
     * Same network mapping as onEvent, but it counts closed ads.
     */
    @Synchronized
    override fun onReport(adn: String) {
        when (adn) {
            "maio" -> ++maioClosed
            "admob" -> ++admobClosed
            "unity" -> ++unityClosed
            "unityads" -> ++unityClosed
            else -> ++otherClosed
        }
        saveData()
    }

    /**
     * Logs an item use to analytics.
     */
    fun logUseItem(gameKind: GameKind, item: ItemType) {
        val m = mutableMapOf<String, String>()
        m += "GameKind" to gameKind.name
        m += "Item" to item.name
        m += "GameKindItem" to "${gameKind.name}_${item.name}"
        AnalyticsEvent.GAME_UseItem.track(m)
    }


    /**
     * Builds both single and combined analytics keys. For example, currency "X", MARKER and
     * quantity 3 give ItemQuantity "MARKER_3" and CurrencyItemQuantity "X_MARKER_3".
     */
    fun logCurrencyItemUse(currency: String, item: ItemType, quantity: Int) {

        val m = mutableMapOf<String, String>()
        m += "Currency" to currency
        m += "Item" to item.name
        m += "ItemQuantity" to "${item.name}_$quantity"
        m += "CurrencyItemQuantity" to  "${currency}_${item.name}_${quantity}"
        AnalyticsEvent.USE_CURRENCY_ForItem.track(m)
    }

    /**
     * tutorialDone is never read from or written to the database, so it starts false on each
     * construction.
     */
    @Synchronized fun isTutorialDone(): Boolean {
        return tutorialDone
    }

    /**
     * Not all persisted fields are included: life charges, their timer, the daily bonus time and
     * the ad-stop fields stay out of the snapshot.
     */
    @Synchronized fun getSnapshot(): Snapshot2 {
        return Snapshot2(adsEnabled, iabState.level, jewels, stars, autoPencilmarks, coins, markers, tokens
            , otherClosed, otherShown
            , maioClosed, maioShown
            , admobClosed, admobShown
            , unityClosed, unityShown)
    }

    /**
     * Takes over every value of a snapshot (a cloud save restored over the local data); the
     * counterpart of [getSnapshot]. An unknown rank falls back to ZERO. The caller saves.
     */
    @Synchronized fun restore(snapshot: Snapshot2) {
        adsEnabled = snapshot.adsEnabled
        iabState = Rank.values().firstOrNull { it.level == snapshot.iabLevel } ?: Rank.ZERO
        jewels = snapshot.jewels
        stars = snapshot.stars
        autoPencilmarks = snapshot.autoPencilmarks
        coins = snapshot.coins
        markers = snapshot.markers
        tokens = snapshot.tokens
        otherClosed = snapshot.otherClosed
        otherShown = snapshot.otherShown
        maioClosed = snapshot.maioClosed
        maioShown = snapshot.maioShown
        admobClosed = snapshot.admobClosed
        admobShown = snapshot.admobShown
        unityClosed = snapshot.unityClosed
        unityShown = snapshot.unityShown
    }

    /**
     * Adds one charge for each full 30 minutes since lastRecoveryTime, up to 5, and moves the
     * timer forward by the charges granted. For example, charges 2 and last 65 minutes ago give 2
     * more charges (4), with last moved 60 minutes on, leaving 25 minutes (1,500,000 ms) to the
     * next charge. The returned object is the one shared companion instance, overwritten on every
     * call.
     */
    @Synchronized fun getRecoveryInfo() : RecoveryInfo {
        val now = System.currentTimeMillis()
        val chargesToAdd = ((now - lastRecoveryTime) / TIME_PER_CHARGE).toInt()
        if (chargesToAdd > 0) {
            recoveryCharges += chargesToAdd
            // The timer still advances by every charge counted, even the ones the cap of 5
            // discards, so time spent full is not banked.
            if (recoveryCharges > 5) recoveryCharges = 5
            lastRecoveryTime += (chargesToAdd.toLong() * TIME_PER_CHARGE)
            saveData()
        }
        var nextChargeInMillis = TIME_PER_CHARGE - (now - lastRecoveryTime)
        if (nextChargeInMillis < 0) nextChargeInMillis = 0L

        recoveryInfo.charges = recoveryCharges
        // Rounds up to a whole second. For example, 1,499,001 ms becomes 1500 s, which is
        // 1,500,000 ms.
        recoveryInfo.millisToNext = ceil(nextChargeInMillis / 1000.0).toLong() * 1000
        return recoveryInfo
    }


    /**
     * Reads fields without the lock, so the values can come from the middle of another thread's
     * update.
     */
    fun debugString(): String {
        return "|jewel=${jewels}|star=${stars}|a=${autoPencilmarks}|c=${coins}|m=${markers}|t=${tokens}|iab=${iabState}|adsR=${adsRemoved}|adO=${otherClosed}/$otherShown|adM=${maioClosed}/$maioShown|adG=${admobClosed}/$admobShown|adU=${unityClosed}/$unityShown"
    }

    // The names callers use for the counters above.
    var jewel: Int
        @Synchronized get() = jewels
        @Synchronized set(value) { jewels = value }
    var star: Int
        @Synchronized get() = stars
        @Synchronized set(value) { stars = value }
    var totalStars: Int
        @Synchronized get() = stars
        @Synchronized set(value) { stars = value }
    var life: Int
        @Synchronized get() = recoveryCharges
        @Synchronized set(value) { recoveryCharges = value }
    var lifeRecoveredTime: Long
        @Synchronized get() = lastRecoveryTime
        @Synchronized set(value) { lastRecoveryTime = value }
    var checkMistakeCount: Int
        @Synchronized get() = coins
        @Synchronized set(value) { coins = value }
    var mistakeCheckCount: Int
        @Synchronized get() = coins
        @Synchronized set(value) { coins = value }
    var techniqueHintCount: Int
        @Synchronized get() = tokens
        @Synchronized set(value) { tokens = value }
    /** 1 once a game has been cleared on this install (kept for this run), and when that was. */
    var firstCleared = 0
    var firstClearTime = 0L

    /**
     * Goes through getRecoveryInfo, so reading the status can also grant charges and write the
     * row.
     */
    fun lifeStatus(): RecoveryInfo = getRecoveryInfo()

    // The dialog screen's names: the four item counters in ItemType order, the time the daily
    // bonus was last taken (PrDK) and the purchase log.
    var firstItemCount: Int
        @Synchronized get() = autoPencilmarks
        @Synchronized set(value) { autoPencilmarks = value }
    var secondItemCount: Int
        @Synchronized get() = coins
        @Synchronized set(value) { coins = value }
    var thirdItemCount: Int
        @Synchronized get() = markers
        @Synchronized set(value) { markers = value }
    var fourthItemCount: Int
        @Synchronized get() = tokens
        @Synchronized set(value) { tokens = value }
    var loginBonusTime: Long
        @Synchronized get() = lastAdTime
        @Synchronized set(value) { lastAdTime = value }
    fun logPurchase(currency: String, item: ItemType, count: Int) = logCurrencyItemUse(currency, item, count)
    /** When the player last changed the puzzle of a level (kept for this run). */
    var puzzleChangedAt = 0L
    fun setChangePuzzleTime(time: Long) { puzzleChangedAt = time }
    fun recoveryInfo(): RecoveryInfo = getRecoveryInfo()

    // The names MainActivity uses for the ad-stop state. The pause moment is kept as the stop's
    // start, so verifyAdStopOnResume sees a clock set back while the app was paused.
    val adsStopEnabled: Boolean
        get() = adsStopped
    var adsStopPauseTime: Long
        get() = adsStopStartTime
        set(value) { adsStopStartTime = value }
    fun summary(): String = debugString()

    // The names the screens use (App.property() / userProperty()).
    fun jewelSummary(): String = debugString()
    fun toLogString(): String = debugString()
    /**
     * Each call makes a fresh Wallet view; it holds no copy of the values.
     */
    fun wallet(): Wallet = Wallet()
    /** What the level list checks before it opens the play dialog: the lives left (none opens the lives dialog). */
    inner class Wallet {
        // Each read recomputes the charges and can trigger a save.
        val jewels: Int
            get() = getRecoveryInfo().charges
    }
    var stopAdsActive: Boolean
        get() = adsStopped
        set(value) { adsStopped = value }
    val stopAdsUntil: Long
        get() = adsStopEndTime
    val isRemoveAdsPurchased: Boolean
        get() = adsRemoved
    /**
     * Returns false and changes nothing when the jewels are fewer than the cost.
     */
    fun stopAds(hours: Long, cost: Int): Boolean = buyAdStop(hours, cost)
    fun onResumeAds() = verifyAdStopOnResume()
    /** The counters are read at construction; at start the ad-stop clock is checked as on resume. */
    fun load() = verifyAdStopOnResume()

    /** Whether the free first auto pencil mark has been used. */
    fun usedFreeAutoPencil(): Boolean = tutorialDone

    /**
     * Item types not listed here count as 0. The CHECK_MISTAKE item shares the coins field with
     * the mistake-check aliases above.
     */
    @Synchronized fun itemCount(item: ItemType): Int = when (item) {
        ItemType.AUTO_PENCILMARK -> autoPencilmarks
        ItemType.CHECK_MISTAKE -> coins
        ItemType.MARKER -> markers
        ItemType.TECHNIQUE_HINT -> tokens
        else -> 0
    }

    fun useAutoPencilMark(cell: BaseSudokuCell): Boolean = useAutoPencilmark(cell)

    /** The auto pencil mark question's yes: whether a use is granted (and spent) for the level. */
    fun isCompleted(cell: BaseSudokuCell): Boolean = useAutoPencilmark(cell)

    /** The marks of a granted use were filled: notes in the log how often the play used it and what is left. */
    fun onAutoPencilMarkUsed(cell: BaseSudokuCell) =
        Logging.log(LogLevel.INFO, "PropertyData", "auto pencil mark used ${cell.autoPencilMarkCount}x on $cell, $autoPencilmarks left")

    fun logUse(gameKind: GameKind, item: ItemType) = logUseItem(gameKind, item)

    fun save() = saveData()

    /**
     * While charges are full the timer is idle, so spending one restarts it at now. For example,
     * with 5 charges and last = now - 2 h, last becomes now and the next charge comes 30 minutes
     * later. With fewer than 5 charges the running timer is kept.
     */
    @Synchronized fun useRecoveryCharge(now: Long) {
        if (recoveryCharges >= 5 && lastRecoveryTime < now) { // lastRe is a start time for charge consumption
            lastRecoveryTime = now
        }
        --recoveryCharges
        saveData()
    }

    /**
     * With operation true, the amount is treated as a purchase and may raise the IAP rank. The
     * rank only goes up, never down; amounts above JEWEL_B_PACK.gems count as LARGE.
     */
    @Synchronized fun addJewels(operation: Boolean, amount1: Int) {
        jewels += amount1
        if (operation) {
            val iabRank =
                if (amount1 > ShopProduct.JEWEL_B_PACK.gems) Rank.LARGE else Rank.SMALL
            if (iabState.level < iabRank.level)
                iabState = iabRank
        }
        saveData()
    }

    /**
     * Stopping ads extends any stop still running instead of replacing it, and adds a spare
     * minute.
     */
    @Synchronized
    fun buyAdStop(hours: Long, cost: Int) : Boolean {
        if (jewels >= cost) {
            jewels -= cost
            val nowTime = System.currentTimeMillis()
            adsStopped = true
            adsStopStartTime = nowTime
            val diff = if (adsStopEndTime > nowTime) adsStopEndTime - nowTime else 0L
            // Example: hours 2 with 10 minutes left gives end = now + 600,000 + 7,200,000 + 60,000
            // ms, about 2 h 11 min ahead. The 1000L keeps the arithmetic in Long.
            adsStopEndTime = nowTime + diff + 1000L * 60 * 60 * hours + 1000 * 60
            saveData()
            val m = mutableMapOf<String, String>()
            m += "StopDurationHours" to hours.toString()
            AnalyticsEvent.USE_CURRENCY_StopAdsTemporally.track(m)
            return true
        } else
            return false
    }


    /**
     * Writes every column on each call, not just the one that changed, so the row always mirrors
     * the fields at the time of the call.
     */
    fun saveData() {
        cachedValues.clear()
        cachedValues.put(firstFlagColumn, if (adsEnabled) 1 else 0)
        cachedValues.put(secondFlagColumn, this.iabState.level)
        cachedValues.put("PrDC", lastRecoveryTime)
        cachedValues.put("PrDD", recoveryCharges)
        cachedValues.put("PrDE", jewels)
        cachedValues.put("PrDF", stars)
        cachedValues.put("PrDG", autoPencilmarks)
        cachedValues.put("PrDH", coins)
        cachedValues.put("PrDI", markers)
        cachedValues.put("PrDJ", tokens)
        cachedValues.put("PrDK", lastAdTime)
        cachedValues.put("PrDL", if (adsStopped) 1 else 0)
        cachedValues.put("PrDM", adsStopEndTime)
        cachedValues.put("PrDN", adsStopStartTime)
        cachedValues.put("PrDAA", otherClosed)
        cachedValues.put("PrDAB", otherShown)
        cachedValues.put("PrDAC", maioClosed)
        cachedValues.put("PrDAD", maioShown)
        cachedValues.put("PrDAE", admobClosed)
        cachedValues.put("PrDAF", admobShown)
        cachedValues.put("PrDAG", unityClosed)
        cachedValues.put("PrDAH", unityShown)
        // the background update works on its own copy

        val values = ContentValues(cachedValues)
        val id = rowId
        // The update runs later on the executor thread. The caller returns before it finishes, and
        // nothing reports a failed update.
        CoroutineScope(executor).launch {
            database.update(TABLE_NAME, values, "_id = ?", arrayOf(id))
        }
    }

    /**
     * Tutorial levels are free and counted on the cell. Otherwise the first use since construction
     * is free but neither counted nor logged. After that each use spends one stored mark. Returns
     * false only when none are left.
     */
    @Synchronized fun useAutoPencilmark(cell: BaseSudokuCell): Boolean {
        if (cell.textFormatter == GameKind.TUTORIAL) {
            ++cell.startY
            logUseItem(GameKind.TUTORIAL, ItemType.AUTO_PENCILMARK)
            return true
        }
        // The free use is marked in memory only, which is why it comes back after a restart.
        if (!tutorialDone) {
            tutorialDone = true
            return true
        }

        if (autoPencilmarks > 0) {
            --autoPencilmarks
            saveData()
            ++cell.startY
            logUseItem(GameKind.GAME, ItemType.AUTO_PENCILMARK)
            return true
        }
        return false
    }


    /**
     * Same pattern as useAutoPencilmark, counted in cell.endY, but with no free first use.
     */
    @Synchronized fun useMarker(cell: BaseSudokuCell): Boolean {
        if (cell.textFormatter == GameKind.TUTORIAL) {
            ++cell.endY
            logUseItem(GameKind.TUTORIAL, ItemType.MARKER)
            return true
        }
        if (markers > 0) {
            --markers
            saveData()
            ++cell.endY
            logUseItem(GameKind.GAME, ItemType.MARKER)
            return true
        }
        return false
    }


    /**
     * Does something only while an ad stop is still running. It compares now with the stored
     * start, which a pause overwrites through adsStopPauseTime.
     */
    @Synchronized fun verifyAdStopOnResume() {
        val now = System.currentTimeMillis()

        val remains = adsStopEndTime - now
        if (remains > 0) {
            Logging.logAt(LogLevel.INFO, "PropertyData", "verifyAdsStopTimeOnResume Ads stop time remains.")

            val diff = now - adsStopStartTime // negative if the clock was set back
            if (diff < 0) {
                // Moves the end earlier by the rewind. For example, a start at 1,000,000 and a now
                // of 400,000 give diff -600,000, so the stop ends 10 minutes sooner. adsStopped is
                // left as it is.
                adsStopEndTime += diff
                saveData()
                val diffMinutesSeconds = App.getMinutesSeconds(Locale.US, diff)
                Logging.logAt(LogLevel.INFO, "PropertyData", "Cheat? rewind ad stopping time $diffMinutesSeconds")

                // Report to analytics
                val m = mutableMapOf<String, String>()
                m += "CheatingRewindLength" to diffMinutesSeconds
                AnalyticsEvent.USE_CURRENCY_StopAdsTemporally.track(m)
            }
        }
    }

    /**
     * Opens the encrypted database and leaves exactly one row in the table. An empty table gets a
     * default row; more than one row deletes the whole file and builds it again.
     */
    fun createDatabase(context: Context, ): SQLiteDatabase {
        val createTable = ("create table $TABLE_NAME ("
                + "_id integer primary key autoincrement not null, "
                + firstFlagColumn + " integer default 0, "
                + secondFlagColumn + " integer default 0, "
                + "PrDC integer default 0, "
                + "PrDD integer default " + DEFAULT_CHARGE_CNT + ", "
                + "PrDE integer default 200, "
                + "PrDF integer default 0, "
                + "PrDG integer default " + DEFAULT_AUTO_MK_CNT + ", "
                + "PrDH integer default " + DEFAULT_COIN_CNT + ", "
                + "PrDI integer default " + DEFAULT_MARKER_CNT + ", "
                + "PrDJ integer default 10, "

                + "PrDK integer default 0, "
                + "PrDL integer default 0, "
                + "PrDM integer default 0, "
                + "PrDN integer default 0, "

                + "PrDAA integer default 0, "
                + "PrDAB integer default 0, "
                + "PrDAC integer default 0, "
                + "PrDAD integer default 0, "
                + "PrDAE integer default 0, "
                + "PrDAF integer default 0, "
                + "PrDAG integer default 0, "
                + "PrDAH integer default 0"
                + ")")

        // The passphrase comes from Native and is used both for the helper and to open the
        // writable database.
        val getKey = Native.privateKey(context).passphrase(context)
        // Only the upgraded configuration carries migrations; otherwise DB_VERSION is 1 and the
        // list is empty.
        val updateCreate = if (AppRuntime.get().config().upgradedDatabase)
            MigrationList(arrayOf(UpgradeFrom1To2(), UpgradeFrom2To3(), UpgradeFrom3To4()))
        else
            MigrationList(arrayOf<Migration>())
        val err = LibraryLoadListener(context)
        // The helper gets the create statement for a new file and the migration list for older
        // versions.
        val helper = SqlCipherHelper(context, PROPERTY_DB_NAME, DB_VERSION, updateCreate, getKey, err, TABLE_NAME,
                createTable)
        val db = helper.getWritableDatabase(getKey)


        val q2 = "SELECT COUNT(*) FROM %s".format(TABLE_NAME)
        val rows = db.rawQuery(q2, null).use {
            cursor ->                             cursor.moveToFirst()
            cursor.getInt(0)
        }
        // The inserted row sets PrDD explicitly; every other column takes its default from the
        // create statement, for example 200 for PrDE and 10 for PrDJ.
        if (rows < 1) {
            val contentValues = ContentValues()
            contentValues.put("PrDD", DEFAULT_CHARGE_CNT) // at the beginning of game
            db.insert(TABLE_NAME, null, contentValues)
        } else if(rows > 1) {
            // Note:database should never have more than 1 rows.
            db.close()
            // The file is deleted by path after close. If delete returns false, a fatal exception
            // is thrown.
            val name = context.getDatabasePath(PROPERTY_DB_NAME).absolutePath
            if(!File(name).delete()) {
                // CRASH
                throw MyFatalException("Error:file cannot be deleted")
            }
            // The recursive call finds a new empty table and inserts a fresh default row, so all
            // stored values are lost.
            val newDb = createDatabase(context)
            // CRASH
            Logging.reportCrash(MyException(name))
            return newDb
        }
        return db
    }


    /**
     * Passed to the SQLCipher helper. On a native library load error it loads that library through
     * Native and reports the event as a crash.
     */
    private class LibraryLoadListener(private val context: Context) : NativeLibraryLog {
        override fun onError(libName: String) {
            Native.loadLibrary(context, libName)
            Logging.reportCrash(MyException("SQLCipher call Native.loadLibrary : $libName"))
        }

    }


    /**
     * Version 2 adds the PrDK column, which holds lastAdTime (used as the daily bonus time).
     */
    class UpgradeFrom1To2 : Migration(1, 2) {
        override fun migrate(database: SQLiteDatabase): Boolean {
           Logging.logAt(LogLevel.INFO, "PropertyData", "DB upgrade 1 to 2 start")
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN PrDK integer default 0 ")
           Logging.logAt(LogLevel.INFO, "PropertyData", "DB upgrade 1 to 2 succeeded")
            return true
        }
    }

    /**
     * Version 3 adds the three ad-stop columns: the flag, the end time and the start time.
     */
    class UpgradeFrom2To3 : Migration(2, 3) {
        override fun migrate(database: SQLiteDatabase): Boolean {
            Logging.logAt(LogLevel.INFO, "PropertyData", "DB upgrade 2 to 3 start")
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN PrDL integer default 0 ")
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN PrDM integer default 0 ")
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN PrDN integer default 0 ")
            Logging.logAt(LogLevel.INFO, "PropertyData", "DB upgrade 2 to 3 succeeded")
            return true
        }
    }

    /**
     * Rebuilds the table in the full version 4 layout by copying rows through a backup table. Only
     * _id and PrDC to PrDN are copied, so the two flag columns and the ad counters PrDAA to PrDAH
     * start at their defaults.
     */
    class UpgradeFrom3To4 : Migration(3, 4) {
        override fun migrate(database: SQLiteDatabase): Boolean {
            Logging.logAt(LogLevel.INFO, "PropertyData", "DB upgrade 3 to 4 start")
            val tableBody = (" ("
                    + "_id integer primary key autoincrement not null, "
                    + firstFlagColumn + " integer default 0, "
                    + secondFlagColumn + " integer default 0, "
                    + "PrDC integer default 0, "
                    + "PrDD integer default " + DEFAULT_CHARGE_CNT + ", "
                    + "PrDE integer default 200, "
                    + "PrDF integer default 0, "
                    + "PrDG integer default " + DEFAULT_AUTO_MK_CNT + ", "
                    + "PrDH integer default " + DEFAULT_COIN_CNT + ", "
                    + "PrDI integer default " + DEFAULT_MARKER_CNT + ", "
                    + "PrDJ integer default 10, "

                    + "PrDK integer default 0, "
                    + "PrDL integer default 0, "
                    + "PrDM integer default 0, "
                    + "PrDN integer default 0, "

                    + "PrDAA integer default 0, "
                    + "PrDAB integer default 0, "
                    + "PrDAC integer default 0, "
                    + "PrDAD integer default 0, "
                    + "PrDAE integer default 0, "
                    + "PrDAF integer default 0, "
                    + "PrDAG integer default 0, "
                    + "PrDAH integer default 0"
                    + ")")

            // Because this migration runs only when upgradedDatabase is set, tableBody uses the
            // flag column names PrD_0 and PrDA.
            val drops1 = """
                create table backup_$TABLE_NAME${tableBody}"""
            database.execSQL(drops1)


            val insert1 = """
                INSERT INTO backup_$TABLE_NAME (_id , PrDC , PrDD , PrDE , PrDF , PrDG , PrDH , PrDI , PrDJ , PrDK 
                ,PrDL, PrDM, PrDN) SELECT _id 
                , PrDC , PrDD , PrDE , PrDF , PrDG , PrDH , PrDI , PrDJ , PrDK 
                ,PrDL, PrDM, PrDN FROM $TABLE_NAME"""
            database.execSQL(insert1)

            // The original table is dropped only after its rows are in the backup.
            val drops2 = "DROP TABLE $TABLE_NAME"
            database.execSQL(drops2)


            val drops3 = """
                create table $TABLE_NAME${tableBody}"""
            database.execSQL(drops3)


            // Copying _id keeps the row's key, which the constructor then reads into rowId.
            val insert4 = """
                INSERT INTO $TABLE_NAME (_id , PrDC , PrDD , PrDE , PrDF , PrDG , PrDH , PrDI , PrDJ , PrDK 
                ,PrDL, PrDM, PrDN) SELECT _id 
                , PrDC , PrDD , PrDE , PrDF , PrDG , PrDH , PrDI , PrDJ , PrDK 
                ,PrDL, PrDM, PrDN FROM backup_$TABLE_NAME"""
            database.execSQL(insert4)

            // Removes the temporary table, leaving the version 4 table as the only copy.
            database.execSQL("DROP TABLE backup_$TABLE_NAME")
            Logging.logAt(LogLevel.INFO, "PropertyData", "DB upgrade 3 to 4 succeeded")
            return true
        }
    }


    companion object {
        val PROPERTY_DB_NAME = "propertyData.db"
        /**
         * Evaluated once, when the companion is first used, so the config must be ready before
         * then; changing the flag later has no effect.
         */
        val DB_VERSION = if (AppRuntime.get().config().upgradedDatabase) 4 else 1

        const val TABLE_NAME = "property_data_table"

        /**
         * 30 minutes per life charge, which is 1,800,000 ms.
         */
        private const val TIME_PER_CHARGE: Long = 1000L * 60 * 30

        private const val DEFAULT_CHARGE_CNT = 5
        private const val DEFAULT_AUTO_MK_CNT = 10
        private const val DEFAULT_COIN_CNT = 10
        private const val DEFAULT_MARKER_CNT = 10
        /**
         * The same name PrDA is the first flag in the old layout but the second in the upgraded
         * one.
         */
        val firstFlagColumn = if (AppRuntime.get().config().upgradedDatabase) "PrD_0" else "PrDA"
        val secondFlagColumn = if (AppRuntime.get().config().upgradedDatabase) "PrDA" else "PrDB"
        /**
         * A single instance shared by every PropertyData; each getRecoveryInfo call overwrites and
         * returns it.
         */
        private val recoveryInfo = RecoveryInfo()
    }
}
