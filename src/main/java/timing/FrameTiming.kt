package timing

import render.config.SizeHolder

/**
 * The frame clock: animation lengths are written as frame counts at 60 frames per second, and
 * frames(n) turns such a count into frames at the rate the renderer measured (SizeHolder), so an
 * animation lasts the same time on a slower device.
 */
class FrameTiming {

    private val startNanos = System.nanoTime()

    /** Frames since the clock started, counted at 60 frames a second. */
    val now: Int get() = ((System.nanoTime() - startNanos) / 16_666_667L).toInt()

    /** Frames a timed view waits after it appears before it takes touches (half a second at 60 fps). */
    val startFrame: Int get() = frames(30)

    /** The frame time n frames (at 60 fps) from now. */
    fun after(n: Int): Long = (now + frames(n)).toLong()

    /** n frames at 60 fps, in frames at the current rate (at least 1). */
    fun frames(n: Int): Int {
        val fps = SizeHolder.sizes.scalePercent
        val scaled = (n * fps / 60f).toInt()
        return if (scaled < 1) 1 else scaled
    }

    companion object {
        @JvmStatic
        val clock = FrameTiming()

        /** The same clock, under the names other callers use. */
        @JvmStatic
        val current: FrameTiming get() = clock
        @JvmStatic
        val linear: FrameTiming get() = clock
    }
}
