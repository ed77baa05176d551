/*
 * Exposes an iterator as a Sequence. Every iterator() call returns the same wrapped iterator, so a
 * second pass resumes where the first stopped.
 */
package util.iterable

import kotlin.sequences.Sequence as IteratorProvider

/**
 * イテレータを[IteratorProvider]の型に変換するラッピングオブジェクト
 */
class IteratorWrapper<T: Any>(iterator: Iterator<T>): IteratorProvider<T> {
    
    val self = iterator;
    override fun iterator(): Iterator<T> = self
}
