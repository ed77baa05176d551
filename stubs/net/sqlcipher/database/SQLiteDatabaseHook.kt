// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabaseHook): only what the project calls.
package net.sqlcipher.database

/**
 * Called around keying a database. The stand-in does not key, so both run straight after the open.
 */
interface SQLiteDatabaseHook {
    fun preKey(database: SQLiteDatabase)
    fun postKey(database: SQLiteDatabase)
}
