/*
 * Holds eight values as one serializable value; the data class gives value equality and copy, and
 * toString lists them in parentheses.
 */
package app.collections

import java.io.Serializable

/** Immutable eight-element tuple. */
data class Tuple8<out A, out B, out C, out D, out E, out F, out G, out H>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F,
    val seventh: G,
    val eighth: H
) : Serializable {
    override fun toString(): String =
        "($first, $second, $third, $fourth, $fifth, $sixth, $seventh, $eighth)"
}
