/*
 * Extends Kotlin's Function with an integer arity that each implementation must supply.
 */
package alverel

import kotlin.Function

interface ArityFunction<R> : Function<R> {
    val arity: Int
}
