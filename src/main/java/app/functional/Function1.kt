/*
 * Generic one-argument call contract: invoke maps a P1 to an R.
 */
package app.functional

interface Function1<P1, R> : Function<R> {
    operator fun invoke(p1: P1): R
}
