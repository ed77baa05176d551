package app.collections

import java.util.LinkedHashMap

/** LinkedHashMap that drops its eldest entry once it holds more than [maxSize] entries. */
class LruCache<K, V>(val maxSize: Int) : LinkedHashMap<K, V>() {
    /**
     * Called after each insert. The default map keeps insertion order, so the oldest insert goes
     * first, not the least recently used.
     */
    public override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean = size > maxSize
}
