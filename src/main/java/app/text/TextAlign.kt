package app.text

/**
 * Alignment of the lines of a wrapped text against its widest line.
 */
enum class TextAlign {
    LEFT, CENTER, RIGHT;

    fun mirror(): TextAlign = when (this) {
        LEFT -> RIGHT
        CENTER -> CENTER
        RIGHT -> LEFT
    }
}
