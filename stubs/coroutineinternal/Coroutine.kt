// Stands in for kotlinx.coroutines.internal.ScopeCoroutine: the coroutine runUndispatched completes in place.
package coroutineinternal

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

open class Coroutine<T>(@JvmField val delegate: Continuation<T>) : Continuation<T> {
    override val context: CoroutineContext
        get() = delegate.context

    /** A later completion goes on to the delegate. */
    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }

    /** Completes with the given state and returns the final state (this stand-in completes at once). */
    open fun afterResume(state: Any?): Any? = state
}
