package sudoku.solver

/**
 * A group hint: the cells forming the pattern, the cells losing candidates, the digits involved, the house the
 * eliminations are made in and, for locked sets, the house the digit is confined to. The collections are copied,
 * since the finder reuses its working lists.
 */
class HintResult @JvmOverloads constructor(
    cells: List<Int>,
    eliminations: Set<Int>,
    digits: Set<Int>,
    @JvmField val type: HouseType,
    @JvmField val secondaryType: HouseType? = null
) {
    @JvmField
    val cells: List<Int> = ArrayList(cells)
    @JvmField
    val eliminations: Set<Int> = HashSet(eliminations)
    @JvmField
    val digits: Set<Int> = HashSet(digits)

    @JvmOverloads
    constructor(cells: List<Int>, eliminations: Set<Int>, digit: Int, type: HouseType, secondaryType: HouseType? = null) :
            this(cells, eliminations, setOf(digit), type, secondaryType)
}
