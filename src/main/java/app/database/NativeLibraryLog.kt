/*
 * A callback for native library load failures, plus a shared logger tagged SQLCipherNative. Errors
 * go to both the ErrorReporter handler and its listener, info only to the listener.
 */
package app.database

import app.error2.ErrorReporter
import logging.LogLevel

interface NativeLibraryLog {
    /**
     * Called when the named native library could not be loaded.
     */
    fun onError(libName: String)

    object Logger {
        fun logError(message:String) {
            ErrorReporter.handler?.onLog(LogLevel.ERROR, "SQLCipherNative",message)
            ErrorReporter.listener?.onLog(LogLevel.ERROR, "SQLCipherNative", message)
        }
        fun logInfo(message:String) {
            ErrorReporter.listener?.onLog(LogLevel.INFO, "SQLCipherNative", message)
        }
    }
}
