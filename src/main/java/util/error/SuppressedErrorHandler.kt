/*
 * An ErrorHandler whose addSuppressed ignores both throwables, so suppressed errors are not
 * recorded.
 */
package util.error

import platform.ErrorHandler

open class SuppressedErrorHandler : ErrorHandler() {
    override fun addSuppressed(error: Throwable, source: Throwable) {
        //Nothing
    }
}
