package sudoku.solver

/**
 * A cell with exactly two candidates and the houses it lies in. firstColor and secondColor are the two decimal
 * digits of its color code, 0 meaning none.
 */
class CellPeers(board: Board, @JvmField val cell: Int, @JvmField val firstDigit: Int, @JvmField val secondDigit: Int) {
    @JvmField
    val row: Int = cell / board.size
    @JvmField
    val column: Int = cell % board.size
    @JvmField
    val shape: Int = board.cellShapes[cell]
    @JvmField
    val firstColor: Int = board.cellColors[cell] % 10
    @JvmField
    val secondColor: Int = (board.cellColors[cell] / 10) % 10
}
