package sound

import android.content.Context
import app.audio.AudioState
import app.sound.SoundEffect
import app.sound.VolumeSetting
import app.sound.SoundPoolInitializer
import app.sound.SoundPoolReleaser
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The sound pool over the activity's life: released while the activity is paused and loaded
 * again when it resumes. Calls are made on [dispatcher], the sound thread, one at a time.
 */
object SoundManager {
    val dispatcher: CoroutineDispatcher
        get() = SoundEffect.dispatcher

    /** The chosen SE volume. */
    val seVolume: VolumeSetting
        get() = SoundEffect.volumeSetting

    fun pause() {
        SoundPoolReleaser().release()
        AudioState.soundPool = null
    }

    fun resume(context: Context) {
        if (AudioState.soundPool == null) {
            SoundPoolInitializer(context).initialize()
        }
    }
}
