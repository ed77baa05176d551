package app.sudoku

/**
 * How a puzzle slot was cleared, as the dialogs name it: the star rating (NOT_YET until cleared).
 */
typealias ClearState = game.sudoku.StarRating
