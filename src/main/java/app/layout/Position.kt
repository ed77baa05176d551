package app.layout

import animation.FrameDirection

/**
 * The screen edge a dialog slides in from or out to.
 */
enum class Position(val direction: FrameDirection) {
    TOP(FrameDirection.TOP),
    BOTTOM(FrameDirection.BOTTOM),
    LEFT(FrameDirection.LEFT),
    RIGHT(FrameDirection.RIGHT)
}
