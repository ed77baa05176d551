/*
 * Holds one app-wide SoundPool, null until set, and a volume that starts at zero.
 */
package app.audio

import android.media.SoundPool

object AudioState {
    var soundPool: SoundPool? = null
    var volume: Float = 0.0f
}
