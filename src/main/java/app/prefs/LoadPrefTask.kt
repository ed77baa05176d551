/*
 * Awaits a deferred preference read; on any exception it logs the key, reports the exception and
 * returns the given default.
 */
package app.prefs

import app.error2.ErrorReporter
import logging.LogLevel
import kotlinx.coroutines.Deferred

internal suspend fun AbstractSharedPref.loadPref(job: Deferred<String>, key: String, default: String): String {
    return try {
        job.await()
    } catch (e: Exception) {
        ErrorReporter.reporter
            ?.log(LogLevel.ERROR, "AbstractSharedPref", "key:$key $e")
        ErrorReporter.reporter?.report(e)
        default
    }
}
