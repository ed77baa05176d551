/*
 * Holds a colour as four floats from 0 to 1, filled from packed Android colour ints by dividing
 * each 8-bit channel by 255. The setters differ only in how a zero alpha byte is read.
 */
package app.graphics2

import android.graphics.Color

class RgbaColor(var red: Float = 1f, var green: Float = 1f, var blue: Float = 1f, var alpha: Float = 1f) {
    fun setColor(color: Int) {
        red = Color.red(color) / 255f
        green = Color.green(color) / 255f
        blue = Color.blue(color) / 255f
        // A zero top byte is taken as plain RGB and made opaque: 0xd89b20 gives alpha 1 and red
        // 216/255, about 0.85.
        alpha = if (color ushr 24 != 0) {
            Color.alpha(color) / 255f
        } else {
            1f
        }
    }
    /** An RGB colour such as 0xd89b20, opaque. */
    fun setRgb(rgb: Int) {
        setColor(rgb)
    }

    fun setColorArgb(color: Int) {
        red = Color.red(color) / 255f
        green = Color.green(color) / 255f
        blue = Color.blue(color) / 255f
        // Here a zero top byte means fully transparent, so 0x00d89b20 gives alpha 0.
        alpha = if (color ushr 24 != 0) {
            Color.alpha(color) / 255f
        } else {
            0f
        }
    }
}
