/*
 * Four fixed volume steps, each carrying a level from 0.0 up to 1.0.
 */
package app.audio

enum class VolumeLevel(val level: Float) {
    ZERO(0.0f),
    LOW(0.2f),
    MID(0.6f),
    HIGH(1.0f)
}
