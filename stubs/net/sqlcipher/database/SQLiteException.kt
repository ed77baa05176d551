// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteException): only what the project calls.
package net.sqlcipher.database

/**
 * An android.database.sqlite.SQLiteException, so callers catching either kind see it.
 */
open class SQLiteException(message: String?) : android.database.sqlite.SQLiteException(message)
