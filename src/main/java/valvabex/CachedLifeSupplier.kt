/*
 * Wraps a lookup of the owner's alt2Adn, keyed by timestamp, as a function.
 */
package valvabex

class CachedLifeSupplier(val owner: AdsController, val timestamp :Long) : () -> Any? {
    override fun invoke(): Any? {
        return timestamp.run { owner.alt2Adn.getValue(this,false) }
    }
}
