// Stands in for kotlin.coroutines.jvm.internal.CompletedContinuation: the marker a released continuation keeps.
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

object GameConfig : Continuation<Any?> {
    @JvmStatic
    val instance: Continuation<Any?>
        get() = this

    override val context: CoroutineContext
        get() = error("This continuation is already complete")

    override fun resumeWith(result: Result<Any?>) {
        error("This continuation is already complete")
    }

    override fun toString(): String = "This continuation is already complete"
}
