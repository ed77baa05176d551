/*
 * Lets a Sequence be used where an Iterable is expected; each iterator() call asks the sequence
 * for a new iterator.
 */
package util.iterable

import kotlin.sequences.Sequence as IteratorProvider

/**
 * [IteratorProvider]をイテレータブルの型に変換するラッピングオブジェクト
 */
class IterableWrapper<T: Any>(provider: IteratorProvider<T>): Iterable<T> {
    
    val self = provider
    override fun iterator(): Iterator<T> = self.iterator()
}
