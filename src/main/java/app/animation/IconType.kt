package app.animation

/**
 * The icon a message panel shows beside its text; NONE shows the text alone.
 */
enum class IconType {
    NONE
}
