package app.tutorial

import game.sudoku.TechniqueTier
import game.sudoku.Tutorial

/**
 * Data container referring to a tutorial.
 */
class TutorialReference(
    val index: Int,
    val referredTutorial: Tutorial,
    val primaryRef: TechniqueTier,
    val secondaryRef: TechniqueTier,
    val startStep: Int,
    val endStep: Int,
    val completed: Boolean
)
