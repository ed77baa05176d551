/*
 * Maps each sound effect to a raw resource and plays it through the SoundPool held in AudioState,
 * at AudioState.volume. An effect's soundId stays 0 until SoundPoolInitializer stores the id
 * returned by its load, and play() logs a warning and skips any effect whose id is still 0. The
 * companion reads the saved volume setting by ordinal. When the setting changes, it writes both
 * AudioState.volume and the saved ordinal.
 */
package app.sound

import app.audio.AudioState
import app.error2.ErrorReporter
import logging.LogLevel
import app.screen.App
import com.talderix.easysudokudiagonal.R
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

enum class SoundEffect(val resId: Int) {
	BUTTON_PUSH02(R.raw.cli01),
	KIRA_A(R.raw.kira_a6up),
	KIRA_C(R.raw.kira_c6up),
	KIRA_F(R.raw.kira_f6up),
	STAR_THREE(R.raw.kira_flash02),
	DIALOG_SLIDE01(R.raw.shu4),
	PI01(R.raw.pi01),
	PICO01(R.raw.pico01),
	CHIME_A01(R.raw.chime_a01),
	CHIME_A05(R.raw.chime_a05),
	FLASHING03(R.raw.flashing03),
	SYARA01(R.raw.syara01e),
	SYARA02(R.raw.syara02e),
	SYARA03(R.raw.syara03e),
	SYARA04(R.raw.syara04e),
	SYARA05(R.raw.syara05e),
	SYARA06(R.raw.syara06),
	SYARA07(R.raw.syara07),
	SYARA08(R.raw.syara08),
	SYARA09(R.raw.syara09),
	;

	var soundId:Int = 0

	fun play() {
		val playSoundId = soundId
		if (playSoundId == 0) {
			ErrorReporter.handler?.log(LogLevel.WARN, "OneShot", "play INVALID_SOUND_ID")
			return
		}
		val volume = AudioState.volume
		// A volume of 0f skips the pool call entirely.
		if (volume != 0f) {
			// Both channels get the same volume, with priority 0, no looping (loop 0) and normal
			// rate 1f.
			AudioState.soundPool?.play(playSoundId, volume, volume, 0, 0, 1f)
		}
	}

	companion object {
		val dispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

		var volumeSetting:VolumeSetting =
			run {
				val savedOrdinal = App.get().settings().seVolumeValue.get()
				try {
					// A saved ordinal outside the enum's range falls back to ZERO.
					VolumeSetting.values()[savedOrdinal]
				} catch (e: Exception) {
					VolumeSetting.ZERO
				}
			}
			private set

		fun setVolumeSetting(newVolumeSetting: VolumeSetting) {
			volumeSetting = newVolumeSetting
			val newVolume = volumeSetting.volume
			AudioState.volume = newVolume.level
			App.get().settings().seVolumeValue.set(newVolumeSetting.ordinal)
		}

		/** The current SE volume (the settings dialog's name for [volumeSetting]). */
		val current: VolumeSetting
			get() = volumeSetting

		fun setVolume(newVolumeSetting: VolumeSetting) = setVolumeSetting(newVolumeSetting)
	}
}
