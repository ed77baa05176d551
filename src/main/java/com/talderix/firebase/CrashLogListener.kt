/*
 * Bridges ErrorListener callbacks into Logging: errors go through reportCrash, which also sets the
 * crash flag, and a null log message is sent as an empty string.
 */
package com.talderix.firebase

import app.error2.ErrorListener
import logging.LogLevel

class CrashLogListener : ErrorListener {
    override fun onError(t: Throwable) {
        Logging.reportCrash(t)
    }

    override fun onLog(level: LogLevel, tag: String?, message: String?) {
        Logging.logAt(level, tag, message ?: "")
    }
}
