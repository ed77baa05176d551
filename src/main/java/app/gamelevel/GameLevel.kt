package app.gamelevel

/**
 * A puzzle slot of a level, as the screens and dialogs name it: the slot record BaseSudokuCell.
 */
typealias GameLevel = BaseSudokuCell
