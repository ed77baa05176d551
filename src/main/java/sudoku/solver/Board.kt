package sudoku.solver

import db.IntPair

/**
 * The board as the solver and the mistake check see it. shape holds the shape (box) id 1..size of each cell, color
 * its color code: up to two color ids packed as tens*10 + ones, 0 meaning none. In the diagonal variant the main
 * diagonal is color 1 and the anti-diagonal color 2, so a digit may appear once in each row, column, shape and
 * color. Cells are indexed row*size + column.
 */
class Board(shape: IntArray, color: IntArray) {
    @JvmField
    val cellCount: Int = shape.size
    @JvmField
    val size: Int = Math.round(Math.sqrt(shape.size.toDouble())).toInt()
    @JvmField
    val cellShapes: IntArray = shape.copyOf()
    @JvmField
    val cellColors: IntArray = color.copyOf()
    /** The digit of each cell, 0 when empty. */
    @JvmField
    val values = IntArray(cellCount)
    /** candidates[cell][digit], digits 1..size. */
    val candidates: Array<BooleanArray> = Array(cellCount) { BooleanArray(size + 1) }
    @JvmField
    val emptyCells: MutableList<Int> = ArrayList()
    /** Working set of the finder. */
    @JvmField
    val eliminations: MutableSet<Int> = HashSet()
    /** Cells of each shape, index 1..size (index 0 empty). */
    @JvmField
    val shapeCells: List<List<Int>>
    /** Cells of each color, index 1..size (index 0 empty). */
    @JvmField
    val colorCells: List<List<Int>>

    val digits: Int get() = size
    val cells: List<Int> get() = emptyCells
    val cellAll: IntArray get() = values
    val cellShape: IntArray get() = cellShapes
    val cellColor: IntArray get() = cellColors

    init {
        val shapes = List(size + 1) { ArrayList<Int>() }
        val colors = List(size + 1) { ArrayList<Int>() }
        for (c in 0 until cellCount) {
            val s = cellShapes[c]
            if (s in 1..size) shapes[s].add(c)
            val first = cellColors[c] % 10
            val second = (cellColors[c] / 10) % 10
            if (first in 1..size) colors[first].add(c)
            if (second in 1..size && second != first) colors[second].add(c)
        }
        shapeCells = shapes
        colorCells = colors
    }

    /**
     * Takes the cell values and, for the empty cells, the pencil marks as candidates (pending[cell][digit]).
     */
    fun setup(all: IntArray, pending: Array<BooleanArray>) {
        emptyCells.clear()
        for (c in 0 until cellCount) {
            values[c] = all[c]
            for (d in 1..size) {
                candidates[c][d] = all[c] == 0 && d < pending[c].size && pending[c][d]
            }
            if (all[c] == 0) emptyCells.add(c)
        }
    }

    /**
     * The candidates of every empty cell of all: the digits no peer holds. Cells that are filled get no entry.
     */
    fun pendingLists(all: IntArray): Map<Int, List<Int>> {
        val result = LinkedHashMap<Int, List<Int>>()
        for (c in 0 until cellCount) {
            if (all[c] != 0) continue
            val list = ArrayList<Int>()
            for (d in 1..size) {
                if (!seenIn(all, c, d)) list.add(d)
            }
            result[c] = list
        }
        return result
    }

    /** The candidates of a cell in ascending order; empty for a filled cell. */
    fun candidates(cell: Int): List<Int> {
        val list = ArrayList<Int>()
        if (values[cell] != 0) return list
        for (d in 1..size) if (candidates[cell][d]) list.add(d)
        return list
    }

    fun hasCandidate(cell: Int, digit: Int): Boolean = values[cell] == 0 && digit in 1..size && candidates[cell][digit]

    fun isEmpty(cell: Int): Boolean = values[cell] == 0

    /** True when no peer of the cell (row, column, shape, colors) already holds the digit. */
    fun canPlace(cell: Int, digit: Int): Boolean = !seenIn(values, cell, digit)

    /** A pencil mark is acceptable when no peer holds its digit. */
    fun isCandidateOk(cell: Int, digit: Int): Boolean = canPlace(cell, digit)

    /** The pencil marks of a cell as a digit string, for logs. */
    fun pendingAt(cell: Int): String {
        val sb = StringBuilder()
        for (d in candidates(cell)) sb.append(d)
        return sb.toString()
    }

    fun cellsOfShape(shape: Int): List<Int> = if (shape in 1..size) shapeCells[shape] else emptyList()

    fun cellsOfColor(color: Int): List<Int> = if (color in 1..size) colorCells[color] else emptyList()

    fun rowCandidates(row: Int): Array<MutableList<Int>> = groupCandidates((row * size until (row + 1) * size).toList())

    fun columnCandidates(column: Int): Array<MutableList<Int>> = groupCandidates((column until cellCount step size).toList())

    fun shapeCandidates(shape: Int): Array<MutableList<Int>> = groupCandidates(cellsOfShape(shape))

    fun colorCandidates(color: Int): Array<MutableList<Int>> = groupCandidates(cellsOfColor(color))

    /**
     * The cells of the house (1 row, 2 column, 3 shape, 4 color) holding the given cells, outside those cells, that
     * still have one of the digits as a candidate.
     */
    fun findSetEliminations(houseCode: Int, cells: Collection<Int>, digits: Collection<Int>): MutableSet<Int> {
        val result = HashSet<Int>()
        for (c in houseOf(houseCode, cells)) {
            if (cells.contains(c)) continue
            for (d in digits) {
                if (hasCandidate(c, d)) {
                    result.add(c)
                    break
                }
            }
        }
        return result
    }

    /** As findSetEliminations, for one digit. */
    fun findDigitEliminations(houseCode: Int, cells: Collection<Int>, digit: Int): MutableSet<Int> =
        findSetEliminations(houseCode, cells, listOf(digit))

    /**
     * The only cell of the color where the digit can still go, or -1 when there is none or more than one.
     */
    fun singleCellInColor(color: Int, digit: Int): Int {
        var found = -1
        var count = 0
        for (c in cellsOfColor(color)) {
            if (isEmpty(c) && canPlace(c, digit)) {
                count++
                found = c
            }
        }
        return if (count == 1) found else -1
    }

    /**
     * When a full color house has exactly one empty cell, that cell and its missing digit; otherwise null.
     */
    fun lastEmptyInColor(color: Int): IntPair? {
        val list = cellsOfColor(color)
        if (list.size != size) return null
        var cell = -1
        var missing = (1 shl (size + 1)) - 2
        for (c in list) {
            if (values[c] == 0) {
                if (cell >= 0) return null
                cell = c
            } else {
                missing = missing and (1 shl values[c]).inv()
            }
        }
        if (cell < 0 || Integer.bitCount(missing) != 1) return null
        return IntPair(cell, 31 - Integer.numberOfLeadingZeros(missing))
    }

    /** All cells sharing a house with the cell, the cell itself excluded. */
    fun peers(cell: Int): Set<Int> {
        val result = HashSet<Int>()
        val row = cell / size
        val column = cell % size
        for (i in row * size until (row + 1) * size) result.add(i)
        for (i in column until cellCount step size) result.add(i)
        result.addAll(cellsOfShape(cellShapes[cell]))
        result.addAll(cellsOfColor(cellColors[cell] % 10))
        result.addAll(cellsOfColor((cellColors[cell] / 10) % 10))
        result.remove(cell)
        return result
    }

    private fun seenIn(all: IntArray, cell: Int, digit: Int): Boolean {
        for (p in peers(cell)) if (all[p] == digit) return true
        return false
    }

    private fun groupCandidates(house: List<Int>): Array<MutableList<Int>> {
        val groups = Array<MutableList<Int>>(size + 1) { ArrayList() }
        for (c in house) {
            if (values[c] != 0) continue
            for (d in 1..size) if (candidates[c][d]) groups[d].add(c)
        }
        return groups
    }

    private fun houseOf(houseCode: Int, cells: Collection<Int>): Set<Int> {
        val result = LinkedHashSet<Int>()
        when (houseCode) {
            1 -> for (c in cells) { val row = c / size; for (i in row * size until (row + 1) * size) result.add(i) }
            2 -> for (c in cells) { val column = c % size; for (i in column until cellCount step size) result.add(i) }
            3 -> for (c in cells) result.addAll(cellsOfShape(cellShapes[c]))
            4 -> {
                var common: MutableSet<Int>? = null
                for (c in cells) {
                    val own = HashSet<Int>()
                    val first = cellColors[c] % 10
                    val second = (cellColors[c] / 10) % 10
                    if (first != 0) own.add(first)
                    if (second != 0) own.add(second)
                    if (common == null) common = own else common.retainAll(own)
                }
                common?.forEach { result.addAll(cellsOfColor(it)) }
            }
        }
        return result
    }

    /**
     * The outcome of a mistake check: whether anything is wrong, the pencil marks that break the rules, the cells
     * whose marks leave out the answer (or, with the automatic check, hold none), and the cells to flag.
     */
    class MistakeResult(
        val hasMistake: Boolean,
        val nonCandidateCount: Int,
        val missingCount: Int,
        val mistakeArray: BooleanArray
    )
}
