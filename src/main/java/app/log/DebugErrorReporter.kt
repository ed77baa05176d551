/*
 * Reports a throwable, wrapped in DebugException, to Logging only when Logging.buildType is DEBUG;
 * for any other build type each method returns false and reports nothing.
 */
package app.log

import com.talderix.firebase.Logging

object DebugErrorReporter {
    class DebugException(cause: Throwable?) : Exception(cause)

    @Suppress("unused")
    fun logDebugThrowable(throwable: Throwable): Boolean {
        /**
         * The else branch returns early, so reaching return true means the report call was made.
         */
        when (Logging.buildType) {
            Logging.BuildType.DEBUG -> Logging.reportThrowable(DebugException(throwable))
            else -> return false
        }
        return true
    }

    /**
     * @return true if the build type is DEBUG and the throwable was reported
     */
    fun logDebugError(throwable: Throwable?): Boolean {
        when (Logging.buildType) {
            Logging.BuildType.DEBUG -> Logging.reportException(DebugException(throwable))
            else -> return false
        }
        return true
    }
}
