package app.random

import java.util.Random

/**
 * A source of java.util.Random instances.
 */
abstract class RandomProvider {
    abstract fun getRandom(): Random
}

/**
 * One Random per thread, made on the thread's first use.
 */
class RandomStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}

/**
 * A source that creates the Random to use.
 */
abstract class RandomSource {
    abstract fun createRandom(): Random
}
