package app.sudoku

import animation.Easing
import render.config.DefaultConfig

/**
 * Visual configuration preset of the Sudoku game.
 */
class SudokuConfig : DefaultConfig() {

    /**
     * Back shapes and easings use quadratic curves in and out, while the button push uses
     * Easing.FULL.
     */
    override fun getInBackShape() = Easing.IN_QUAD

    override fun getOutBackShape() = Easing.OUT_QUAD

    override fun getInBackEasing() = Easing.IN_QUAD

    override fun getOutBackEasing() = Easing.OUT_QUAD

    override fun getButtonPushEasing() = Easing.FULL


    override fun getPaddingY() = 12

    override fun getPresetName() = "EasySudoku constSet"

    override fun getPressAmount() = .6F
    override fun getMidpoint() = .7F
    override fun getMaxScale() = 1.0F
}
