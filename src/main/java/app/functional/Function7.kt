/*
 * Seven-parameter function type with no call method of its own.
 */
package app.functional

interface Function7<P1, P2, P3, P4, P5, P6, P7, R> : Function<R>
