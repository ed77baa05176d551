package alverel

import common.Function

/**
 * A function value that also reports its arity.
 */
interface ArityFunction<R> : Function<R> {
    val arity: Int
}
