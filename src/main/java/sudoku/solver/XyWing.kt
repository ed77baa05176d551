package sudoku.solver

/**
 * An XY-wing: pivot and both pincers, the cells seen by the pivot together with a pincer, the cells seen by both
 * pincers, the cells losing the digit, and the digit the pincers share.
 */
class XyWing(
    cells: List<Int>,
    pivotPeers: Set<Int>,
    pincerPeers: Set<Int>,
    eliminations: Set<Int>,
    @JvmField val digit: Int
) {
    @JvmField
    val cells: List<Int> = ArrayList(cells)
    @JvmField
    val pivotPeers: Set<Int> = HashSet(pivotPeers)
    @JvmField
    val pincerPeers: Set<Int> = HashSet(pincerPeers)
    @JvmField
    val eliminations: Set<Int> = HashSet(eliminations)
}
