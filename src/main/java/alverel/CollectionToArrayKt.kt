/*
 * Copies a collection into an array by iterating from its reported size. When more elements arrive
 * than expected it grows the array by about half, and when fewer arrive it trims the array or
 * marks the end with null. This lets it cope with a size that changes during iteration.
 */
package alverel

import java.util.Arrays

/**
 * Shared zero-length result for every empty case, so nothing is allocated.
 */
val EMPTY: Array<Any?> = arrayOfNulls<Any?>(0)

fun Collection<*>.toArray(): Array<Any?> {
    val size: Int = this.size
    if (size == 0) {
        return EMPTY
    }
    val iterator = this.iterator()
    // Size was nonzero but the collection has since emptied.
    if (!iterator.hasNext()) {
        return EMPTY
    } else {
        var result: Array<Any?> = arrayOfNulls<Any>(size)

        var count = 0
        while (true) {
            result[count++] = iterator.next()
            if (count >= result.size) {
                if (!iterator.hasNext()) {
                    return result
                }

                // The collection grew while iterating: enlarge by about half, capped near Int.MAX_VALUE
                var newSize: Int = (count * 3 + 1).ushr(1)
                // Example: count 4 gives 13 ushr 1 = 6. When count*3+1 overflows, the result no
                // longer exceeds count and this branch caps it.
                if (newSize <= count) {
                    if (count >= 2147483645) {
                        throw OutOfMemoryError()
                    }

                    newSize = 2147483645
                }

                result = Arrays.copyOf(result, newSize)
            } else if (!iterator.hasNext()) {
                // Fewer elements than size arrived, so the array is trimmed to exactly count.
                result = Arrays.copyOf(result, count)
                return result
            }
        }
    }
}

/**
 * Fills os when it can hold size, otherwise a new array with os's runtime component type. A partly
 * filled os gets null after its last element.
 */
fun Collection<*>.toArray(os: Array<Any?>): Array<Any?> {
    var result: Array<Any?>
    val size: Int = this.size
    var idx: Int
    if (size == 0) {
        if (os.isNotEmpty()) {
            os[0] = null
        }

        result = os
    } else {
        idx = 0
        val it = this.iterator()
        if (it.hasNext()) {
            result = if (size <= os.size) os else (java.lang.reflect.Array.newInstance(os::class.java.componentType, size) as Array<Any?>)

            while (true) {
                result[idx++] = it.next()
                if (idx >= result.size) {
                    if (!it.hasNext()) {
                        return result
                    }

                    // The collection grew while iterating: enlarge by about half, capped near Int.MAX_VALUE
                    var newSize: Int = (idx * 3 + 1).ushr(1)
                    if (newSize <= idx) {
                        if (idx >= 2147483645) {
                            throw OutOfMemoryError()
                        }

                        newSize = 2147483645
                    }

                    result = Arrays.copyOf(result, newSize)
                } else if (!it.hasNext()) {
                    // An exact fill of os returns earlier, without this null marker.
                    return if (result === os) {
                        os[idx] = (null as Any?)
                        os
                    } else {
                        Arrays.copyOf(result, idx)
                    }
                }
            }
        } else {
            if (os.isNotEmpty()) {
                os[0] = (null as Any?)
            }

            result = os
        }
    }

    return result
}
