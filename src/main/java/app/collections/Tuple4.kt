/*
 * Holds four values as one serializable value, with value equality and parenthesized text.
 */
package app.collections

import java.io.Serializable

/** Immutable four-element tuple. */
data class Tuple4<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
) : Serializable {
    override fun toString(): String = "($first, $second, $third, $fourth)"
}
