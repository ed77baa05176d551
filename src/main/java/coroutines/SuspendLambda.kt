/*
 * Suspend-lambda base with a fixed arity whose toString renders the lambda only while no
 * completion is attached.
 */
package coroutines

import kotlin.coroutines.Continuation
import alverel.ArityFunction
import alverel.renderLambdaToString

internal abstract class SuspendLambda(
  override val arity: Int,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion), ArityFunction<Any?> {
  override fun toString(): String {
    return if (this.completion === null)
      renderLambdaToString(this)
    else
      super.toString()
  }
}
