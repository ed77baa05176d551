package app.error2

import logging.LogLevel

/**
 * Tag and message may be null, so implementations must accept both.
 */
interface ErrorListener {
    fun onLog(level: LogLevel, tag: String?, message: String?)
    fun onError(t: Throwable)
}
