package app.log

import com.talderix.firebase.Logging

object BetaErrorReporter {
    class BetaException(cause: Throwable?) : Exception(cause)
    @Suppress("unused")
    /**
     * @return true if the build type is BETA and the throwable was reported
     */
    fun logBetaThrowable(throwable: Throwable?): Boolean {
        /**
         * Only BETA builds report; every other build type returns false and wraps nothing.
         */
        when (Logging.buildType) {
            // The BetaException wrapper tags the report; a null cause is accepted.
            Logging.BuildType.BETA -> Logging.reportThrowable(BetaException(throwable))
            else -> return false
        }
        return true
    }

    /**
     * @return true if the build type is BETA and the throwable was reported
     */
    fun logBetaError(throwable: Throwable?): Boolean {
        when (Logging.buildType) {
            // Same rule as above, sent through reportException instead.
            Logging.BuildType.BETA -> Logging.reportException(BetaException(throwable))
            else -> return false
        }
        return true
    }
}
