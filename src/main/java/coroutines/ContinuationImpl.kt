/*
 * Base continuation that keeps an explicit coroutine context and an optional intercepted wrapper,
 * which releaseIntercepted returns to the context's ContinuationInterceptor.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal abstract class ContinuationImpl(
  completion: Continuation<Any?>?,
  private val _context: CoroutineContext?
) : BaseContinuationImpl(completion) {
  /**
   * A null completion leaves the context null.
   */
  constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

  /**
   * The non-null assertion throws when no context was given.
   */
  public override val context: CoroutineContext
    get() = this._context!!

  @Transient private var intercepted: Continuation<Any?>? = null

  public override fun releaseIntercepted() {
    val it: Continuation<Any?>? = this.intercepted
    if (it !== null && it !== this) {
      val context: CoroutineContext = this.context
      val interceptor: ContinuationInterceptor? = context.get(ContinuationInterceptor.Key)
      interceptor!!.releaseInterceptedContinuation(it)
    }

    this.intercepted = GameConfig.instance
  }
}
