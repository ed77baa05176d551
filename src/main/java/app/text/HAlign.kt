package app.text

/**
 * Horizontal anchor of a drawn text: the x given to a draw call is the left edge, the middle or
 * the right edge of the text. START and END are the reading-order names of LEFT and RIGHT; a
 * mirrored layout swaps the two through mirror().
 */
enum class HAlign {
    LEFT, CENTER, RIGHT;

    fun mirror(): HAlign = when (this) {
        LEFT -> RIGHT
        CENTER -> CENTER
        RIGHT -> LEFT
    }

    fun mirrored(): HAlign = mirror()

    companion object {
        @JvmField
        val START = LEFT
        @JvmField
        val END = RIGHT
    }
}
