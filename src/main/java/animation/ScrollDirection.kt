package animation

/**
 * The end of its content a scrolling view jumps to.
 */
enum class ScrollDirection {
    TOP,
    BOTTOM
}
