/*
 * Releases the SoundPool held in AudioState, if one is set.
 */
package app.sound

import app.audio.AudioState

class SoundPoolReleaser {
	fun release() {
		AudioState.soundPool?.release()
	}
}
