// Stands in for kotlin.internal.PlatformImplementations (Kotlin-internal in the stdlib): the addSuppressed hook.
package platform

open class ErrorHandler {
    open fun addSuppressed(error: Throwable, source: Throwable) {
        error.addSuppressed(source)
    }
}
