/*
 * Defines a sink for log entries and throwables: implementers supply onLog and onError, and every
 * other method here only forwards its arguments unchanged to one of those two.
 */
package app.error2

import logging.LogLevel

interface ErrorListener {
    fun onLog(level: LogLevel, tag: String?, message: String?)
    fun onError(t: Throwable)

    // The forms the callers use for the same two entries.
    fun log(level: LogLevel, tag: String?, message: String?) = onLog(level, tag, message)
    fun report(level: LogLevel, tag: String?, message: String?) = onLog(level, tag, message)
    fun onInvalid(level: LogLevel, tag: String?, message: String?) = onLog(level, tag, message)
    fun report(t: Throwable) = onError(t)
    fun reportError(t: Throwable) = onError(t)
}
