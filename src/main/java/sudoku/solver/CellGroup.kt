package sudoku.solver

/**
 * A house index (row, column) or digit together with the cells that belong to it.
 */
class CellGroup(@JvmField val index: Int, cells: List<Int>) {
    @JvmField
    val cells: List<Int> = ArrayList(cells)
}
