/*
 * Four-parameter function type with no call method of its own.
 */
package app.functional

interface Function4<P1, P2, P3, P4, R> : Function<R>
