package app.database

import app.common.LogHelper
import app.error2.ErrorReporter
import app.log.LogLevel

interface NativeLibraryLog {
    /**
     * Shared by all helpers. SqlCipherHelper also locks on this object while loading native
     * libraries.
     */
    object Logger {
        fun logError(message:String) {
            LogHelper.log(LogLevel.ERROR, "SQLCipherNative",message)
            ErrorReporter.listener?.onLog(LogLevel.ERROR, "SQLCipherNative", message)
        }
        fun logInfo(message:String) {
            ErrorReporter.listener?.onLog(LogLevel.INFO, "SQLCipherNative", message)
        }
    }
}
