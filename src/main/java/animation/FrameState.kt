/*
 * Marks an animator as idle, running a show, or running a hide.
 */
package animation

enum class FrameState {
    NONE,
    FRAME_IN,
    FRAME_OUT
}
