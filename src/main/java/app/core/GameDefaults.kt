package app.core

import app.screen.Palette
import game.sudoku.BackgroundPattern

/**
 * Defaults of this build: the board variant (DIAGONAL, set in MyApp) that tutorial slots made on the fly use.
 */
object GameDefaults {
    val variant: BackgroundPattern get() = Palette.theme
}
