package ranges

import kotlin.collections.IntIterator
import java.util.NoSuchElementException

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
class IntProgressionIterator(first: Int, val last: Int, val step: Int) : IntIterator() {
    /**
     * Empty when step points away from last, e.g. first 5, last 1, step 1.
     */
    private var hasRemaining = if (step > 0) first <= last else first >= last
    /**
     * On an empty progression next equals last, so the first nextInt() finds hasRemaining false
     * and throws.
     */
    private var next = if (hasRemaining) first else last

    override fun hasNext(): Boolean = hasRemaining

    override fun nextInt(): Int {
        val value = next
        // Iteration ends only by landing exactly on last, so last must be first plus a whole
        // number of steps.
        if (value == last) {
            if (!hasRemaining) throw NoSuchElementException()
            hasRemaining = false
        }
        else {
            next += step
        }
        return value
    }
}
