/*
 * Abstract source of random ints. The default keeps no state of its own and forwards each call to
 * the source that the current platform supplies, read once when the companion initialises.
 */
package app.random

import app.platform.Platform
import java.io.Serializable

abstract class IntSource {
    abstract fun nextBits(): Int

    // Default source that delegates to the platform-specific implementation.
    class DefaultIntSource : IntSource(), Serializable {
        override fun nextBits(): Int {
            return platformSource.nextBits()
        }
    }

    companion object {
        val DEFAULT: IntSource = DefaultIntSource()
        val platformSource = Platform.current.defaultIntSource()
    }
}
