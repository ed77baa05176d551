/*
 * Defines the cell marker kinds, each with an id and a packed ARGB colour split into float
 * channels from 0 to 1.
 */
package game.sudoku

import android.graphics.Color

enum class MarkerType constructor(
    val id: Int,
    color: Int
) {
    NO_MARKER(0, 0xFFFFFFFF.toInt()),
    MARKER_LEVEL1(1, 0x70FF0000),
    MARKER_LEVEL2(2, 0xFFB6E6FF.toInt()),
    MARKER_PAUSE(1000, 0xFFCCCCCC.toInt());
    val alpha: Float
    val red: Float
    val green: Float
    val blue: Float
    /** The stored value (PlDS), as callers name it. */
    val value: Int get() = id
companion object {
}
    init {
        // MARKER_LEVEL1's 0x70FF0000 gives an alpha of 0x70 = 112, and 112/255 ≈ 0.44.
        alpha = Color.alpha(color) / 255f
        red = Color.red(color) / 255f
        green = Color.green(color) / 255f
        blue = Color.blue(color) / 255f
    }
}
