/*
 * Declares an open class with no body, whose members all come from its superclass.
 */
package util.iterable

open class Iterables : x9.i_2()
