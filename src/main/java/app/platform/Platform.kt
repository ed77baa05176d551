package app.platform

import app.random.IntSource
import java.util.concurrent.ThreadLocalRandom

/**
 * Platform-specific parts of the random sources: the default source draws from the calling
 * thread's ThreadLocalRandom.
 */
open class Platform {
    open fun defaultIntSource(): IntSource = object : IntSource() {
        override fun nextBits(): Int = ThreadLocalRandom.current().nextInt()
    }

    companion object {
        val current: Platform = Platform()
    }
}
