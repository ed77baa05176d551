package app.database

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook

internal class CipherMigrationHook(internal val helper: SqlCipherHelper): SQLiteDatabaseHook {
    override fun postKey(database: SQLiteDatabase) {
        try {
            val start = System.nanoTime()
            var result = ""
            database.query("PRAGMA cipher_migrate", arrayOf<String>()).also {
                if (it != null) {
                    it.moveToFirst()
                    result = it.getString(0)
                    it.close()
                }
            }
            // Nanoseconds to whole milliseconds, truncated: for example, 2,500,000 ns gives 2.
            val duration = (System.nanoTime() - start) / 1000000
            helper.logInfo("postKey() 'PRAGMA cipher_migrate' result:$result END:${duration}ms")
        } catch (e: Exception) {
            helper.logError("checkDataBaseExists() postKey() 'PRAGMA cipher_migrate' $e")
        }
    }
    override fun preKey(database: SQLiteDatabase) {}
}
