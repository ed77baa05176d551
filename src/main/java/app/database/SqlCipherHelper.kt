/*
 * Opens or builds an encrypted SQLCipher database file and makes sure it holds a given table at a
 * given schema version. Construction loads the native libraries, then runs createDbAndTable, which
 * asks checkDatabase whether a usable file exists. checkDatabase deletes files that cannot be
 * opened or carry no version, tries a cipher migration, and hands mismatched versions to
 * ObjectHandler.upgradeDatabase. A usable file gets the table only if it is missing; otherwise a
 * fresh file is created, versioned and given the table. Failed opens retry by recursion, counted
 * in two instance fields, and each step is logged with the dbName prefix.
 */
package app.database

import android.content.Context
import android.database.Cursor
import app.error2.ErrorReporter
import logging.LogLevel
import app.database.StackTraces
import library.version.ObjectHandler
import net.sqlcipher.DefaultDatabaseErrorHandler
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException
import net.sqlcipher.database.SQLiteOpenHelper
import java.io.File

/**
 * All work happens during construction. onUpgrade is empty, so opening through the helper does not
 * change the schema.
 */
internal class SqlCipherHelper(
    context: Context,
    internal val dbName: String,
    version: Int,
    objectHandler: ObjectHandler,
    password: String,
    nativeLog: NativeLibraryLog,
    tableName: String,
    createTableSql: String,
    fileName: String = "",
    migrationVersion: Int = 0
): SQLiteOpenHelper(context, dbName, null, version) {
    // Retry counts of the two openDatabase calls in createDbAndTable().
    internal var readableRetries = 0
    internal var openRetries = 0

    init {
        val absolutePath = context.getDatabasePath(dbName).absolutePath
        logInfo("init Start ${absolutePath}")
        // Synchronizing on the shared Logger object lets only one helper at a time run loadLibs. A
        // failure, whether Exception or Error, is logged and passed to nativeLog.onError, and
        // construction still goes on to createDbAndTable.
        synchronized(NativeLibraryLog.Logger) {
            try {
                SQLiteDatabase.loadLibs(context)
            } catch (e: Exception) {
                NativeLibraryLog.Logger.logError("loadLibs catch Exception ${StackTraces.stackTraceToString(e)}")
                NativeLibraryLog.Logger.logInfo("try sqlCipherNative.loadLibs1...")
                nativeLog.onError("sqlcipher")
            } catch (e: Error) {
                NativeLibraryLog.Logger.logError("loadLibs catch Error ${StackTraces.stackTraceToString(e)}")
                NativeLibraryLog.Logger.logInfo("try sqlCipherNative.loadLibs2...")
                nativeLog.onError("sqlcipher")
            }
        }
        // Passes the absolute path from getDatabasePath and no index statement.
        createDbAndTable(absolutePath, version, objectHandler, password, tableName, createTableSql, null)
    }

    /**
     * Each recursive retry starts again from checkDatabase, so the file is rechecked, and may be
     * deleted or upgraded, before every new open attempt.
     */
    internal fun createDbAndTable(
        fileName: String,
        version: Int,
        objectHandler: ObjectHandler,
        password: String,
        tableName: String,
        createTableSql: String,
        createIndexSql: String?
    ) {
        val dbExists = checkDatabase(fileName, version, objectHandler, password)
        logInfo("createDBandTable() db exists:${dbExists}")
        if(dbExists) {
            var cursor: Cursor? = null
            var checkDBRef: SQLiteDatabase? = null
            try {
                val checkDB = try {
                    SQLiteDatabase.openDatabase(fileName, password, null, 0)
                } catch (sqe: SQLiteException) {
                    // On a fresh instance, failures at counts 0 through 10 each increment and
                    // recurse, so the twelfth failure throws, with the original exception attached
                    // as suppressed.
                    if(openRetries > 10) {
                        throw SQLiteException("dbExit true but thrown SQLiteException. retry:$openRetries").apply{ addSuppressed(sqe) }
                    }
                    openRetries++
                    logError("createDBandTable() openDatabase A retry:$openRetries "+StackTraces.stackTraceToString(sqe))
                    return createDbAndTable(fileName, version, objectHandler, password, tableName, createTableSql, createIndexSql)
                }
                checkDBRef = checkDB
                // COUNT(*) returns exactly one row, read here as a string: "0" means the table is
                // missing, and "1" means it is present.
                cursor = checkDB.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", arrayOf(tableName))
                cursor.moveToFirst()
                val doesTableNotExist = cursor.getString(0) == "0"
                val currentVer = checkDB.version
                logInfo("createDBandTable() table exist:${doesTableNotExist.not()} current ver:$currentVer")
                if (doesTableNotExist) {
                    logInfo("createDBandTable() create table execSQL is [$createTableSql]")
                    checkDB.execSQL(createTableSql)
                    if(createIndexSql != null) {
                        checkDB.execSQL(createIndexSql)
                    }
                }
                // Closed here on success. The finally block checks isOpen, so an exception before
                // this line still closes the connection without closing it twice.
                checkDB.close()
            } finally {
                cursor?.close()
                if (checkDBRef?.isOpen == true) {
                    checkDBRef.close()
                }
            }
        } else {
            // No usable database: create an empty one, set its version and create the table.
            logInfo("createDBandTable() make an empty db.")
            // The open helper creates the file here. The returned database is ignored, and the
            // version and table are set below on a separate direct connection.
            getReadableDatabase(password)
            val setDB = try {
                SQLiteDatabase.openDatabase(fileName, password, null, 0)
            } catch (sqe: SQLiteException) {
                // Same ceiling as the open retries above: the twelfth failure of this open throws
                // on a fresh instance.
                if(readableRetries > 10) {
                    throw SQLiteException("openDatabase after getReadableDatabase. retry:${readableRetries}").apply{ addSuppressed(sqe) }
                }
                readableRetries++
                logError("createDBandTable() openDatabase B retry:$readableRetries ${StackTraces.stackTraceToString(sqe)}")
                return createDbAndTable(fileName, version, objectHandler, password, tableName, createTableSql, createIndexSql)
            }
            val msg = "createDBandTable() openDatabase success. retry:${readableRetries} [${fileName}]"
            logInfo(msg)
            // A success reached only after a retry is still reported to the listener as an error,
            // so recovered failures get recorded.
            if(readableRetries > 0) {
                ErrorReporter.listener?.onError(SQLiteException(msg))
            }
            logInfo("createDBandTable() set db ver:${version}")
            try {
                // The version must be set: checkDatabase deletes any file whose version is below
                // 1, so without it the next construction would throw this file away.
                setDB.version = version
                logInfo("createDBandTable() create table execSQL is [$createTableSql]")
                setDB.execSQL(createTableSql)
                if(createIndexSql != null) {
                    setDB.execSQL(createIndexSql)
                }
            } finally {
                setDB.close()
            }
        }
    }

    // Returns whether a usable database is there; an unreadable or too old file is deleted, an outdated one upgraded.
    private fun checkDatabase(fileName: String, version: Int, objectHandler: ObjectHandler, password: String): Boolean {
        var checkDB: SQLiteDatabase? = null
        try {
            val dbFile = File(fileName)
            val fileExists = dbFile.exists()
            logInfo("checkDataBaseExists() file exists:$fileExists")
            // A missing file returns false before any open is attempted.
            if(fileExists.not()) { return false }
            // The first open uses the plain password. If it throws SQLiteException, the file is
            // reopened with CipherMigrationHook attached, and a failure of that second open leaves
            // checkDB null.
            checkDB = try {
                SQLiteDatabase.openDatabase(fileName, password, null, 0)
            } catch (e: SQLiteException) {
                logInfo("checkDataBaseExists() $e")
                try {
                    // Reopen with the cipher_migrate hook for databases of SQLCipher 3.
                    logInfo("SQLiteDatabase.openOrCreateDatabase for migrate sqlcipher3 to 4.")
                    SQLiteDatabase.openOrCreateDatabase(fileName, password, null, CipherMigrationHook(this), DefaultDatabaseErrorHandler())
                } catch (e: Exception) {
                    logInfo("checkDataBaseExists() $e")
                    null
                }
            }
            logInfo("checkDataBaseExists() checkDB instance:${checkDB}")
            // Null means neither open worked. An existing file is deleted, the delete result is
            // logged and reported, and false sends the caller down the new-database path.
            if (checkDB == null) {
                if(dbFile.exists()) {
                    val msg = "checkDataBaseExists() db file exists and delete: ${dbFile.delete()}. [${fileName}]"
                    logInfo(msg)
                    ErrorReporter.listener?.onError(SQLiteException(msg))
                    return false
                } else {
                    logInfo("checkDataBaseExists() db file does NOT exist.")
                    return false
                }
            } else {
                val recentVersion = checkDB.version
                logInfo("checkDataBaseExists() check ver:${recentVersion}")
                // A user_version below 1, such as 0 on a file that was never versioned, counts as
                // unusable. The file is deleted while checkDB is still open, then checkDB is
                // closed and false returned.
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
                    checkDB.close()
                    return false
                } else if (recentVersion == version) {
                    logInfo("checkDataBaseExists() already has the latest version. ver:${recentVersion}")
                    checkDB.close()
                    return true
                } else {
                    logInfo("checkDataBaseExists() db needs to be updated. ver:${recentVersion}->${version}")
                    val result = objectHandler.upgradeDatabase(checkDB, recentVersion, version)
                    checkDB.close()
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
     * Builds "[dbName] message" and sends it at ERROR level, under the tag SQLCipherEngine, to
     * whichever of handler and listener is non-null.
     */
    fun logError(message:String) {
        val tag = "SQLCipherEngine"
        ErrorReporter.handler?.onLog(LogLevel.ERROR, tag, StringBuilder().also{ it.append('[');it.append(dbName);it.append("] ");it.append(message) }.toString())
        ErrorReporter.listener?.onLog(LogLevel.ERROR, tag, StringBuilder().also{ it.append('[');it.append(dbName);it.append("] ");it.append(message) }.toString())
    }

    /**
     * Same prefix and targets as logError, at INFO level.
     */
    fun logInfo(message:String) {
        val tag = "SQLCipherEngine"
        ErrorReporter.handler?.onLog(LogLevel.INFO, tag, StringBuilder().also{ it.append('[');it.append(dbName);it.append("] ");it.append(message) }.toString())
        ErrorReporter.listener?.onLog(LogLevel.INFO, tag, StringBuilder().also{ it.append('[');it.append(dbName);it.append("] ");it.append(message) }.toString())
    }

    override fun onCreate(db: SQLiteDatabase) { } // Table is created in createDbAndTable().
    /**
     * Left empty; upgrades run through checkDatabase and ObjectHandler.upgradeDatabase instead.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) { }
}
