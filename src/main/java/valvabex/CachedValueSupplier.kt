/*
 * Wraps a lookup of the owner's alt1Adn, keyed by timestamp, as a function.
 */
package valvabex

class CachedValueSupplier(val owner: AdsController, val timestamp :Long) : () -> Any? {
    override fun invoke(): Any? {
        return timestamp.run { owner.alt1Adn.getValue(this,false) }
    }
}
