// Stands in for the obfuscated kotlin stdlib facade part that util.iterable.Iterables extends; no member of it is called.
package x9

open class i_2
