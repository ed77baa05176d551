/*
 * Continuation base for restricted suspension: construction rejects any completion whose context
 * is not the EmptyCoroutineContext object itself.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal abstract class RestrictedContinuationImpl(completion: Continuation<Any?>?) : BaseContinuationImpl(completion) {
  init {
    // A null completion passes the check.
    if (completion != null && completion.context !== EmptyCoroutineContext) {
      throw IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext")
    }
  }

  /**
   * This class always reports the empty context.
   */
  public override val context: CoroutineContext
    get() = EmptyCoroutineContext
}
