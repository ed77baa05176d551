// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabase): only what the project calls.
// It hands everything on to android.database.sqlite.SQLiteDatabase; the passphrase is accepted and not used.
package net.sqlcipher.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

class SQLiteDatabase internal constructor(internal val db: android.database.sqlite.SQLiteDatabase) {

    /** Unused by the stand-in; only null is passed. */
    interface CursorFactory

    var version: Int
        get() = db.version
        set(value) { db.version = value }

    val path: String get() = db.path

    val isOpen: Boolean get() = db.isOpen

    fun rawQuery(sql: String, selectionArgs: Array<String>?): Cursor = wrap { db.rawQuery(sql, selectionArgs) }

    fun query(sql: String, selectionArgs: Array<String>?): Cursor = rawQuery(sql, selectionArgs)

    fun execSQL(sql: String) = wrap { db.execSQL(sql) }

    fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long = wrap { db.insert(table, nullColumnHack, values) }

    fun update(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?): Int =
        wrap { db.update(table, values, whereClause, whereArgs) }

    fun beginTransaction() = db.beginTransaction()

    fun setTransactionSuccessful() = db.setTransactionSuccessful()

    fun endTransaction() = db.endTransaction()

    fun close() = db.close()

    companion object {
        /** SQLCipher loads its native libraries here; the platform SQLite needs none. */
        @JvmStatic
        fun loadLibs(context: Context) {
        }

        @JvmStatic
        fun openDatabase(path: String, password: String, factory: CursorFactory?, flags: Int): SQLiteDatabase =
            SQLiteDatabase(wrap { android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags) })

        @JvmStatic
        fun openOrCreateDatabase(
            path: String, password: String, factory: CursorFactory?, hook: SQLiteDatabaseHook?,
            errorHandler: net.sqlcipher.DefaultDatabaseErrorHandler?
        ): SQLiteDatabase {
            val database = SQLiteDatabase(wrap { android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null) })
            hook?.preKey(database)
            hook?.postKey(database)
            return database
        }

        /** Platform SQLite errors are passed on as this package's SQLiteException. */
        internal inline fun <T> wrap(block: () -> T): T =
            try {
                block()
            } catch (e: SQLiteException) {
                throw e
            } catch (e: android.database.sqlite.SQLiteException) {
                throw SQLiteException(e.message).apply { initCause(e) }
            }
    }
}
