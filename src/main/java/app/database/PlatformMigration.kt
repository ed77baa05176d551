/*
 * Base for a migration step on a platform SQLite database; returns success.
 */
package app.database

import android.database.sqlite.SQLiteDatabase

abstract class PlatformMigration {
    abstract fun migrate(database: SQLiteDatabase): Boolean
}
