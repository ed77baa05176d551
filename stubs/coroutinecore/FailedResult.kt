// Stands in for kotlinx.coroutines.CompletedExceptionally (Kotlin-internal there): a completion state holding the failure.
package coroutinecore

open class FailedResult(@JvmField val cause: Throwable) {
    override fun toString(): String = "FailedResult[$cause]"
}
