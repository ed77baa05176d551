package sudoku.solver

/**
 * The four kinds of house HintFinder searches: rows and columns, shapes (the 3x3 boxes, ids 1..size) and colors
 * (extra houses such as the two diagonals, ids 1..size, two per cell at most).
 */
enum class HouseType {
    ROW,
    COLUMN,
    SHAPE,
    COLOR
}
