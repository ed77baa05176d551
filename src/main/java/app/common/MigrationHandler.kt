package app.common

import android.database.sqlite.SQLiteDatabase
import app.database.PlatformMigration

/**
 * The upgrade steps SqliteHelper runs on a platform database whose stored version differs from the one asked for.
 * They run in order inside one transaction; with no steps, or when one fails, the upgrade fails and the helper
 * recreates the database.
 */
class MigrationHandler(vararg migrations: PlatformMigration) {
    private val steps = migrations.toList()

    fun upgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int): Boolean {
        if (oldVersion == newVersion) return true
        if (steps.isEmpty()) return false
        db.beginTransaction()
        try {
            for (step in steps) {
                if (!step.migrate(db)) return false
            }
            db.version = newVersion
            db.setTransactionSuccessful()
            return true
        } finally {
            db.endTransaction()
        }
    }
}
