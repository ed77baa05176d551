package ease

/**
 * The bounce curve: time t of duration d moves from b by c, landing in four shrinking bounces.
 */
object Bounce {
    @JvmStatic
    fun easeOut(t: Float, b: Float, c: Float, d: Float): Float {
        var t = t / d
        return when {
            t < 1f / 2.75f -> c * (7.5625f * t * t) + b
            t < 2f / 2.75f -> {
                t -= 1.5f / 2.75f
                c * (7.5625f * t * t + 0.75f) + b
            }
            t < 2.5f / 2.75f -> {
                t -= 2.25f / 2.75f
                c * (7.5625f * t * t + 0.9375f) + b
            }
            else -> {
                t -= 2.625f / 2.75f
                c * (7.5625f * t * t + 0.984375f) + b
            }
        }
    }
}
