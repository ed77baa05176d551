// Stands in for kotlin.ranges.IntProgression, whose constructor is Kotlin-internal, as the base of ranges.IntRange.
package ranges

open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
    }

    val first: Int = start

    /** The last element reached from start by whole steps, not past endInclusive. */
    val last: Int = when {
        step > 0 && start < endInclusive -> endInclusive - mod(mod(endInclusive, step) - mod(start, step), step)
        step < 0 && start > endInclusive -> endInclusive + mod(mod(start, -step) - mod(endInclusive, -step), -step)
        else -> endInclusive
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    private fun mod(a: Int, b: Int): Int {
        val m = a % b
        return if (m >= 0) m else m + b
    }
}
