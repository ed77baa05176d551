package render.config

internal class ScaledSizes {
    var scalePercent: Int = 60
        set(value) {
            // The field is stored first because scale reads scalePercent. For example, at 90 the
            // factor is 1.5 and paddingX 12 becomes 18; at 20 it becomes 4, which is raised to 5.
            field = value
            val factor = scale
            paddingX = (ConfigHolder.source.paddingX * factor).toInt().coerceAtLeast(5)
            paddingY = (ConfigHolder.source.paddingY * factor).toInt().coerceAtLeast(5)
            thickness = (ConfigHolder.source.delay * factor).toInt().coerceAtLeast(5)
        }

    /**
     * These start unscaled, which matches the default scalePercent of 60 (factor 1).
     */
    var paddingX: Int = ConfigHolder.source.paddingX.coerceAtLeast(5)
    var paddingY: Int = ConfigHolder.source.paddingY.coerceAtLeast(5)
    var thickness: Int = ConfigHolder.source.delay.coerceAtLeast(5)

    val scale: Float
        get() = scalePercent / 60f

    /**
     * For example, 20 at 90 gives 30, and any result under 5 becomes 5.
     */
    /** The measured frame rate; frame counts are written for 60 and scaled by it. */
    fun setFps(fps: Int) {
        scalePercent = fps
    }

    /** Frames a dialog takes to slide in or out. */
    val FRAMES: Int
        get() = paddingX

    /** Frames a part takes to slide in or out. */
    val animationFrames: Int
        get() = paddingY

    /** This object, for callers that reach it as SizeHolder.empty.sizes. */
    val sizes: ScaledSizes
        get() = this

    /** The frame-rate factor (fps / 60) as a function. */
    fun scale(): Float = scale
    fun current(): Float = scale

    /** Frames a fade takes. */
    val fadeFrames: Int
        get() = thickness

    fun scaled(input: Int): Int = scaleValue(input)
    fun lookup(input: Int): Int = scaleValue(input)

    fun scaleValue(input: Int): Int = (input * scalePercent / 60f).toInt().coerceAtLeast(5)
}
