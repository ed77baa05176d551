/*
 * Two-argument call contract: invoke maps a P1 and P2 to an R.
 */
package app.functional

interface Function2<P1, P2, R> : Function<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
