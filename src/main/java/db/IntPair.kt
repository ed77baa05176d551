package db

/**
 * Two ints, read from Java as the fields first and second.
 */
class IntPair(@JvmField val first: Int, @JvmField val second: Int)
