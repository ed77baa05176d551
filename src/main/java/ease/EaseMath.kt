package ease

/**
 * Small arithmetic shared by the easing curves.
 */
object EaseMath {
    /**
     * (x - shift) * scale + offset; for example IN_OUT_SINE is shiftScale(cos(PI t), 1, -0.5, 0).
     */
    @JvmStatic
    fun shiftScale(x: Float, shift: Float, scale: Float, offset: Float): Float = (x - shift) * scale + offset

    /**
     * The same step used as interpolation: from offset toward x by t times (x - shift); callers
     * pass the start as both shift and offset, so t = 0 gives the start and t = 1 gives x.
     */
    @JvmStatic
    fun lerp(x: Float, shift: Float, t: Float, offset: Float): Float = shiftScale(x, shift, t, offset)
}
