package sudoku.solver

/**
 * A single digit that can be placed in a cell, and the house that forces it.
 */
class Placement(@JvmField val cell: Int, @JvmField val digit: Int, @JvmField val type: HouseType)
