package app.config

import render.config.SizeHolder

/**
 * Frame counts of the game parts' slides, at the frame rate the renderer measured.
 */
class AnimationConfig private constructor() {

    /** Frames a game part (board, header, buttons) takes to slide in or out. */
    val frameCount: Int
        get() = SizeHolder.sizes.animationFrames

    companion object {
        @JvmStatic
        val current = AnimationConfig()
    }
}
