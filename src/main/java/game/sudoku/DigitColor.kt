/*
 * Defines the digit colours, each split into fill and text channels as 0 to 1 floats, and keeps
 * the chosen one in the companion's current. The first use of the companion loads the saved
 * ordinal from FontSettings. setDigitColor and select update current and write its ordinal back,
 * so the choice lasts.
 */
package game.sudoku

import android.graphics.Color
import app.screen.App
import app.screen.FontSettings
import com.talderix.firebase.Logging

@Suppress("EnumEntryName")
enum class DigitColor constructor(
        val isDefault: Boolean,
        fillColor: Int,
        textColor: Int
) {
    // default color should be first
    BLUE   ( false, 0xFF0000FF.toInt(), 0x0074D8FF ),
    GREEN  ( false, 0x001C9A67, 0x0075F096 ),
    ORANGE ( false, 0x00FF8600, 0x00F2AA52 ),
    RED    ( false, 0xFFFF0000.toInt(), 0x00FF6666 ),
    BLACK  ( false, 0x00444444, 0x00999999 ),
    YELLOW ( true,  0x00FFFF00, 0x00DDDD44 ),
    BROWN  ( false, 0x008B4513.toInt(), 0x00F28F49 ),
    PINK   ( false, 0x00FF1493, 0x00EB88BD );

    /**
     * Only the RGB bytes are read and the alpha byte is ignored: GREEN's fill 0x001C9A67 gives red
     * 0x1C = 28, and 28/255 ≈ 0.11.
     */
    val fillR: Float = Color.red(fillColor) / 255f
    val fillG: Float = Color.green(fillColor) / 255f
    val fillB: Float = Color.blue(fillColor) / 255f

    val textR: Float = Color.red(textColor) / 255f
    val textG: Float = Color.green(textColor) / 255f
    val textB: Float = Color.blue(textColor) / 255f

    companion object {
        @JvmStatic
        var current: DigitColor = BLUE
            private set
        init {
            try {
                val fontsPreferences = FontSettings.getInstance(App.instance().appContext())
                val index = fontsPreferences.getInt("PrK1_D", 0)
                // An index outside values() throws, and the catch falls back to BLUE and records
                // the exception; a valid index is saved back unchanged.
                setDigitColor(values()[index])
            }
            catch (ex: Exception) {
                setDigitColor(BLUE)
                Logging.recordException(ex)
            }
        }

        /** The colour picked in the theme screen (same as setDigitColor, the name Game's select uses). */
        fun select(digitColor: DigitColor) = setDigitColor(digitColor)

        fun setDigitColor(digitColor: DigitColor) {
            DigitColor.current = digitColor
            val fontsPreferences = FontSettings.getInstance(App.instance().appContext())
            // The ordinal is what gets stored, so reordering or inserting entries changes which
            // colour a saved index picks.
            fontsPreferences.saveInt("PrK1_D", current.ordinal)
        }
    }
}
