// Stands in for kotlinx.coroutines.internal.Symbol (Kotlin-internal there): a named marker value.
package app.internal

class StateSymbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
