// Stands in for the kotlinx.coroutines JobSupport state helpers (COMPLETING_WAITING_CHILDREN marker and unboxState).
package coroutinecore

object ResultHolder {
    /** Returned by a completion that is still waiting, so the caller reports suspension. */
    @JvmField
    val NO_VALUE: Any = Any()

    /** No state is boxed by the stand-in coroutine, so the state is the value. */
    fun unwrap(state: Any?): Any? = state
}
