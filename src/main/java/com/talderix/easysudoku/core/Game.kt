package com.talderix.easysudoku.core

import android.graphics.Color

/**
 * The colour themes the player picks from (ThemeScreen shows one button per value). The current
 * theme gives the background, menu and button colours as ARGB ints (backgroundColor, menuColor,
 * buttonColor, color) and the factors the GL parts multiply their colours with: the theme colour
 * as red, green, blue in 0..1, and brightness factors that are 1 on light themes and lower on the
 * dark one.
 * The companion reaches the current theme under the names its callers use (current, theme,
 * instance, palette, metrics, display, settings).
 */
enum class Game(
    val isDefault: Boolean,
    val backgroundColor: Int,
    val menuColor: Int,
    val buttonColor: Int,
    /** Brightness factor of drawn parts. */
    val scale: Float
) {
    // default theme first
    BEIGE(true, 0xFFF5EBD7.toInt(), 0xFFB0844A.toInt(), 0xFFD89B20.toInt(), 1f),
    BLUE(false, 0xFFE3F0FA.toInt(), 0xFF3F7FBF.toInt(), 0xFF2F6FDF.toInt(), 1f),
    GREEN(false, 0xFFE6F4E4.toInt(), 0xFF4C9A4C.toInt(), 0xFF2E9E5B.toInt(), 1f),
    PINK(false, 0xFFFBE7EE.toInt(), 0xFFC0587E.toInt(), 0xFFE0487E.toInt(), 1f),
    GRAY(false, 0xFFEDEDED.toInt(), 0xFF707070.toInt(), 0xFF5A5A5A.toInt(), 1f),
    DARK(false, 0xFF202226.toInt(), 0xFF5A6270.toInt(), 0xFF8090A8.toInt(), 0.8f);

    /** The theme colour (the button colour) as an RGB int. */
    val color: Int get() = buttonColor and 0xFFFFFF

    val red: Float get() = Color.red(buttonColor) / 255f
    val green: Float get() = Color.green(buttonColor) / 255f
    val blue: Float get() = Color.blue(buttonColor) / 255f

    /** Components of the background colour in 0..1. */
    val baseR: Float get() = Color.red(backgroundColor) / 255f
    val baseG: Float get() = Color.green(backgroundColor) / 255f
    val baseB: Float get() = Color.blue(backgroundColor) / 255f

    /** Panels behind messages take the menu colour. */
    val panelRed: Float get() = Color.red(menuColor) / 255f
    val panelGreen: Float get() = Color.green(menuColor) / 255f
    val panelBlue: Float get() = Color.blue(menuColor) / 255f

    val buttonRed: Float get() = red
    val buttonGreen: Float get() = green
    val buttonBlue: Float get() = blue

    /** Dialog frames take the menu colour, like the panels. */
    val frameRed: Float get() = panelRed
    val frameGreen: Float get() = panelGreen
    val frameBlue: Float get() = panelBlue

    /** Grey level of inactive marks (unearned stars). */
    val gray: Float get() = if (this == DARK) 0.45f else 0.75f

    val uiScale: Float get() = scale
    val density: Float get() = scale
    val brightness: Float get() = scale
    val iconBrightness: Float get() = scale
    val textBrightness: Float get() = if (this == DARK) 0.9f else 1f
    val textScale: Float get() = textBrightness

    /** Colour factor of the level slots and tutorial boards (a touch lower on the dark theme). */
    val colorScale: Float get() = if (this == DARK) 0.9f else 1f
    /** The dark theme draws the slots with the flat (alternate, compact) button slices. */
    val alternateStyle: Boolean get() = this == DARK
    val compact: Boolean get() = alternateStyle
    /** Grey level of the text on the level gauges. */
    val textAlpha: Float get() = textBrightness

    /** Slot colours by the best clear: one star bronze, two silver, three gold; not yet cleared in the theme colour. */
    val oneStarRed: Float get() = 0.80f
    val oneStarGreen: Float get() = 0.52f
    val oneStarBlue: Float get() = 0.25f
    val twoStarsRed: Float get() = 0.70f
    val twoStarsGreen: Float get() = 0.72f
    val twoStarsBlue: Float get() = 0.78f
    val threeStarsRed: Float get() = 0.98f
    val threeStarsGreen: Float get() = 0.78f
    val threeStarsBlue: Float get() = 0.20f
    val activeRed: Float get() = red
    val activeGreen: Float get() = green
    val activeBlue: Float get() = blue
    val inactiveRed: Float get() = gray
    val inactiveGreen: Float get() = gray
    val inactiveBlue: Float get() = gray
    val tierOneRed: Float get() = oneStarRed
    val tierOneGreen: Float get() = oneStarGreen
    val tierOneBlue: Float get() = oneStarBlue
    val tierTwoRed: Float get() = twoStarsRed
    val tierTwoGreen: Float get() = twoStarsGreen
    val tierTwoBlue: Float get() = twoStarsBlue
    val tierThreeRed: Float get() = threeStarsRed
    val tierThreeGreen: Float get() = threeStarsGreen
    val tierThreeBlue: Float get() = threeStarsBlue
    val baseRed: Float get() = red
    val baseGreen: Float get() = green
    val baseBlue: Float get() = blue

    /** Gauge fill by progress: below a third red, below two thirds amber, above green. */
    val lowR: Float get() = 0.90f
    val lowG: Float get() = 0.35f
    val lowB: Float get() = 0.30f
    val midR: Float get() = 0.95f
    val midG: Float get() = 0.70f
    val midB: Float get() = 0.20f
    val highR: Float get() = 0.35f
    val highG: Float get() = 0.75f
    val highB: Float get() = 0.35f

    companion object {
        /** The theme in use; ScreenRender restores it from the preferences at start. */
        @JvmStatic
        var current: Game = BEIGE
            private set

        /** Told when select() changes the theme. */
        @JvmStatic
        var listener: ThemeListener? = null

        @JvmStatic
        fun setCurrent(theme: Game) {
            current = theme
        }

        /** The player's choice: makes the theme current and tells the listener. */
        @JvmStatic
        fun select(theme: Game) {
            current = theme
            listener?.onThemeChanged(theme)
        }

        val theme: Game get() = current
        val instance: Game get() = current
        val palette: Game get() = current
        val metrics: Game get() = current
        val display: Game get() = current
        val settings: Game get() = current
    }
}

/**
 * Hears the player's theme choice.
 */
interface ThemeListener {
    fun onThemeChanged(themeColor: Game)
}
