package motion

import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

/**
 * The elastic curve: time t of duration d moves from b by c, overshooting and settling with a
 * decaying sine (period 0.3 d).
 */
object Elastic {
    @JvmStatic
    fun easeOut(t: Float, b: Float, c: Float, d: Float): Float {
        if (t == 0f) return b
        val n = t / d
        if (n == 1f) return b + c
        val p = d * 0.3f
        val s = p / 4f
        return c * 2.0.pow((-10f * n).toDouble()).toFloat() * sin((n * d - s) * (2 * PI).toFloat() / p) + c + b
    }
}
