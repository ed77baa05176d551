/*
 * Base for a SQLCipher migration step between two versions; returns success.
 */
package app.database

import net.sqlcipher.database.SQLiteDatabase

abstract class Migration(
    @JvmField val fromVersion: Int,
    @JvmField val toVersion: Int,
) {
    abstract fun migrate(database: SQLiteDatabase): Boolean
}
