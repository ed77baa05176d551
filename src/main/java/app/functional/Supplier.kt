/*
 * Zero-argument source of an R; UglBitmap fetches its bitmaps through get.
 */
package app.functional

interface Supplier<R> : Function<R> {
    fun get(): R
}
