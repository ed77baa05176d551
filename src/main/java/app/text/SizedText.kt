package app.text

/**
 * A text whose font size in pixels can be changed; a change is picked up on the next draw.
 */
interface SizedText {
    var size: Float
}
