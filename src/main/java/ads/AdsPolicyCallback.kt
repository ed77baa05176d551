package ads

import app.error2.ErrorReporter
import logging.LogLevel

/**
 * Result of an ads policy check: whether the file was fetched this time, and whether that
 * succeeded (otherwise the cached copy stays in use).
 */
object AdsPolicyCallback : (Boolean, Boolean) -> Unit {
    override fun invoke(did: Boolean, success: Boolean) {
        ErrorReporter.handler?.onLog(LogLevel.INFO, "AdsPolicyChecker", "check didFetch:$did fetched:$success")
    }
}
