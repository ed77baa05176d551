/*
 * Answers each getRandom call with whatever its own RandomStorage instance returns.
 */
package app.random

import java.util.Random

class ThreadLocalRandomProvider : RandomProvider() {
    private val randomStorage: RandomStorage = RandomStorage()
    override fun getRandom(): Random {
        return randomStorage.get()
    }
}
