package app.text

/**
 * Vertical anchor of a drawn text: the y given to a draw call is the top, the middle or the
 * bottom of the text.
 */
enum class VAlign {
    TOP, CENTER, BOTTOM
}
