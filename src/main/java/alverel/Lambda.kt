/*
 * Serializable function base holding a fixed arity, whose toString is rendered by
 * Reflection.renderLambdaToString.
 */
package alverel

import java.io.Serializable

abstract class Lambda<R>(override val arity: Int) : ArityFunction<R>, Serializable {
    override fun toString(): String {
        val s = Reflection.renderLambdaToString(this)
        return s
    }
}
