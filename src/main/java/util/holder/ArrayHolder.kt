package util.holder

/**
 * A fixed array of items with a selection. selected (also read as size) is 0 when every item is
 * in use, otherwise the 1-based index of the one item in use.
 */
class ArrayHolder<T>(vararg items: T) {
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val items: Array<T> = items as Array<T>

    var selected: Int = 0

    var size: Int
        get() = selected
        set(value) {
            selected = value
        }

    val array: Array<T>
        get() = items

    val value: Array<T>
        get() = items

    /** The number of items held. */
    val count: Int
        get() = items.size

    operator fun get(index: Int): T = items[index]

    operator fun iterator(): Iterator<T> = items.iterator()
}
