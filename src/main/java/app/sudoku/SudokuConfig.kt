/*
 * Swaps DefaultConfig's back shapes and easings for quadratic curves. It also sets its own
 * padding, preset name, press amount, midpoint and maximum scale.
 */
package app.sudoku

import animation.Easing
import render.config.DefaultConfig

/**
 * Visual configuration preset of the Sudoku game.
 */
internal class SudokuConfig : DefaultConfig() {

    override val inBackShape = Easing.IN_QUAD

    override val outBackShape = Easing.OUT_QUAD

    override val inBackEasing = Easing.IN_QUAD

    override val outBackEasing = Easing.OUT_QUAD

    override val buttonPushEasing = Easing.FULL


    override val paddingY = 12

    override val presetName = "EasySudoku constSet"

    override val pressAmount = .6F
    override val midpoint = .7F
    override val maxScale = 1.0F
}
