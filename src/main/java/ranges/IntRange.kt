/*
 * An inclusive Int range with step 1, empty when first exceeds last.
 */
package ranges

/**
 * A range of values of type `Int`.
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    /**
     * All empty ranges are equal and hash to -1, so 5..2 equals EMPTY; 2..5 hashes to 67.
     */
    override fun equals(other: Any?): Boolean =
            other is IntRange && (isEmpty() && other.isEmpty() ||
                                    first == other.first && last == other.last)

    override fun hashCode(): Int =
            if (isEmpty()) -1 else 31 * first + last

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        val NONE: IntRange? = null
        val EMPTY = IntRange(1, 0)
    }
}
