/*
 * Makes sure an unencrypted platform SQLite database holds a given table and index at a given
 * schema version, all during construction. checkDatabase opens the file: a failed open counts as
 * no database, a version below 1 deletes the file, and any other mismatched version goes to
 * MigrationHandler.upgrade. If the file is usable, the table and index are created only when the
 * table is missing; otherwise a fresh file is made, versioned and given both. There are no retries
 * and no native library loading, so open or SQL failures propagate out of the constructor.
 */
package app.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import app.error2.ErrorReporter
import app.common.MigrationHandler
import logging.LogLevel
import java.io.File

/**
 * onCreate and onUpgrade are empty; the schema is handled entirely in init.
 */
class SqliteHelper(
    context: Context,
    internal val dbName: String,
    version: Int,
    migrationHandler: MigrationHandler,
    tableName: String,
    createTableSql: String,
    createIndexSql: String
): SQLiteOpenHelper(context, dbName, null, version) {

    init {
        val absolutePath = context.getDatabasePath(dbName).absolutePath
        logInfo("init Start ${absolutePath}")

        // By this point checkDatabase may already have deleted or upgraded the file.
        val dbExists = checkDatabase(absolutePath, version, migrationHandler)
        logInfo("createDBandTable() db exists:${dbExists}")
        if(dbExists) {
            var cursor: Cursor? = null
            var checkDB: android.database.sqlite.SQLiteDatabase? = null
            try {
                checkDB = android.database.sqlite.SQLiteDatabase.openDatabase(absolutePath, null, 0)
                cursor = checkDB.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", arrayOf(tableName))
                cursor.moveToFirst()
                // COUNT(*) yields one row: "0" means the table is missing, and "1" means it is
                // present.
                val doesTableNotExist = cursor.getString(0) == "0"
                val currentVer = checkDB.version
                logInfo("createDBandTable() table exist:${doesTableNotExist.not()} current ver:$currentVer")
                if (doesTableNotExist) {
                    logInfo("createDBandTable() create table execSQL is [$createTableSql]")
                    checkDB.execSQL(createTableSql)
                    // The index statement runs only together with a new table.
                    checkDB.execSQL(createIndexSql)
                }
            } finally {
                cursor?.close()
                checkDB?.close()
            }
        } else {
            // No usable database: create an empty one, set its version and create the table.
            logInfo("createDBandTable() make an empty db.")
            // Reading readableDatabase makes the open helper create the file. The value is
            // discarded, and the file is reopened directly to set the version and create the table
            // and index.
            readableDatabase
            val setDB = android.database.sqlite.SQLiteDatabase.openDatabase(absolutePath, null, 0)
            try {
                logInfo("createDBandTable() set db ver:${version}")
                // Needed because checkDatabase deletes any file whose version is below 1.
                setDB.version = version
                logInfo("createDBandTable() create table execSQL is [$createTableSql]")
                setDB.execSQL(createTableSql)
                setDB.execSQL(createIndexSql)
            } finally {
                setDB.close()
            }
        }
    }

    // Returns whether a usable database is there; a too old file is deleted, an outdated one upgraded.
    private fun checkDatabase(fileName: String, version: Int, migrationHandler: MigrationHandler): Boolean {
        var checkDB: android.database.sqlite.SQLiteDatabase? = null
        try {
            val dbFile = File(fileName)
            logInfo("checkDataBaseExists() file exists:${dbFile.exists()}")

            // There is no early return for a missing file. openDatabase with flags 0 has no create
            // flag, so a missing file throws SQLiteException and becomes null here.
            checkDB = try {
                android.database.sqlite.SQLiteDatabase.openDatabase(fileName, null, 0)
            } catch (e: SQLiteException) {
                logInfo("checkDataBaseExists() $e")
                null
            }

            logInfo("checkDataBaseExists() checkDB instance:${checkDB}")

            // Null covers both a missing file and one that cannot be opened; neither case deletes
            // anything here.
            if (checkDB == null) {
                logInfo("checkDataBaseExists() db does NOT exist.")
                return false
            } else {
                val recentVersion = checkDB!!.version
                logInfo("checkDataBaseExists() check ver:${recentVersion}")

                // A version below 1, such as 0 when never set, deletes the file while checkDB is
                // still open, then closes it and returns false.
                if (recentVersion < 1) {
                    val exists = dbFile.exists()
                    val msg = "checkDataBaseExists() exist:${exists} ver:${recentVersion} was deleted:${
                        if(exists) {
                            dbFile.delete()
                        } else {
                            false
                        }
                    } [${fileName}]"
                    logError(msg)
                    ErrorReporter.listener?.onError(SQLiteException(msg))
                    checkDB!!.close()
                    return false
                }

                if (recentVersion == version) {
                    logInfo("checkDataBaseExists() already has the latest version. ver:${recentVersion}")
                    checkDB!!.close()
                    return true
                } else {
                    logInfo("checkDataBaseExists() db needs to be updated. ver:${recentVersion}->${version}")
                    // Both lower and higher versions reach upgrade. A false result makes init
                    // build a fresh database on the same path.
                    val result = migrationHandler.upgrade(checkDB!!, recentVersion, version)
                    checkDB!!.close()
                    return result
                }
            }
        } catch (e: Throwable) {
            // The connection is closed on any throwable, and the throwable is rethrown unchanged.
            checkDB?.close()
            throw e
        }
    }

    /**
     * Prefixes the message with "[dbName] " and sends it at ERROR level, tagged SQLiteEngine, to
     * whichever of handler and listener is non-null.
     */
    fun logError(message:String) {
        val tag = "SQLiteEngine"
        ErrorReporter.handler?.onLog(LogLevel.ERROR, tag, StringBuilder().also{ it.append('[');it.append(dbName);it.append("] ");it.append(message) }.toString())
        ErrorReporter.listener?.onLog(LogLevel.ERROR, tag, StringBuilder().also{ it.append('[');it.append(dbName);it.append("] ");it.append(message) }.toString())
    }

    /**
     * Same prefix and targets as logError, at INFO level.
     */
    fun logInfo(message:String) {
        val tag = "SQLiteEngine"
        ErrorReporter.handler?.onLog(LogLevel.INFO, tag, StringBuilder().also{ it.append('[');it.append(dbName);it.append("] ");it.append(message) }.toString())
        ErrorReporter.listener?.onLog(LogLevel.INFO, tag, StringBuilder().also{ it.append('[');it.append(dbName);it.append("] ");it.append(message) }.toString())
    }

    override fun onCreate(db: android.database.sqlite.SQLiteDatabase) { }
    /**
     * Left empty; version changes go through checkDatabase and MigrationHandler.upgrade.
     */
    override fun onUpgrade(db: android.database.sqlite.SQLiteDatabase, oldVersion: Int, newVersion: Int) { }
}
