// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteOpenHelper): only what the project calls.
// The database is a plain android.database.sqlite file under the context's database path; the passphrase is not used.
package net.sqlcipher.database

import android.content.Context

abstract class SQLiteOpenHelper(
    private val context: Context,
    private val name: String,
    private val factory: SQLiteDatabase.CursorFactory?,
    private val version: Int
) {
    private var database: SQLiteDatabase? = null

    abstract fun onCreate(db: SQLiteDatabase)

    abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)

    @Synchronized
    fun getWritableDatabase(password: String): SQLiteDatabase {
        database?.let { if (it.isOpen) return it }
        val file = context.getDatabasePath(name)
        file.parentFile?.mkdirs()
        val db = SQLiteDatabase.openOrCreateDatabase(file.absolutePath, password, factory, null, null)
        val current = db.version
        if (current != version) {
            db.beginTransaction()
            try {
                if (current == 0) onCreate(db) else onUpgrade(db, current, version)
                db.version = version
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
        database = db
        return db
    }

    fun getReadableDatabase(password: String): SQLiteDatabase = getWritableDatabase(password)
}
