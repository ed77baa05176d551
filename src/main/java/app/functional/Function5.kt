/*
 * Five-parameter function type with no call method of its own.
 */
package app.functional

interface Function5<P1, P2, P3, P4, P5, R> : Function<R>
