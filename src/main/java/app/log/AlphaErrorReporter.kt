package app.log

import com.talderix.firebase.Logging

object AlphaErrorReporter {
    class AlphaException(cause: Throwable?) : Exception(cause)

    @Suppress("unused")
    /**
     * @return true if the build type is ALPHA and the throwable was reported
     */
    fun logAlphaThrowable(throwable: Throwable?): Boolean {
        /**
         * Only ALPHA builds report; every other build type returns false and wraps nothing.
         */
        when (Logging.buildType) {
            // The AlphaException wrapper tags the report; a null cause is accepted.
            Logging.BuildType.ALPHA -> Logging.reportThrowable(AlphaException(throwable))
            else -> return false
        }
        return true
    }

    /**
     * @return true if the build type is ALPHA and the throwable was reported
     */
    fun logAlphaError(throwable: Throwable?): Boolean {
        when (Logging.buildType) {
            // Same rule as above, sent through reportException instead.
            Logging.BuildType.ALPHA -> Logging.reportException(AlphaException(throwable))
            else -> return false
        }
        return true
    }
}
