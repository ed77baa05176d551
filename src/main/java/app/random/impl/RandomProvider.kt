/*
 * Returns the calling thread's ThreadLocalRandom, so each thread gets its own generator.
 */
package app.random.impl

import app.random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class RandomProvider : RandomSource() {
    override fun createRandom(): Random = ThreadLocalRandom.current()
}
