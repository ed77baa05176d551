/*
 * Names the side or corner a frame slides from; NONE snaps it straight into place.
 */
package animation

enum class FrameDirection {
    NONE,
    LEFT,
    LEFT_TOP,
    TOP,
    RIGHT_TOP,
    RIGHT,
    RIGHT_BOTTOM,
    BOTTOM,
    LEFT_BOTTOM
}
