/*
 * Pairs each volume step with its audio level, icon and label strings. next() walks the steps
 * backward and wraps from ZERO to HIGH.
 */
package app.sound

import app.audio.VolumeLevel
import app.sprites.Assets
import com.talderix.easysudokudiagonal.R
import texture.Texture2

enum class VolumeSetting(
	val volume: VolumeLevel, 
	val bgmVolume: Texture2, 
	bgmLabelRes: Int, 
	val labelRes: Int
) {
	ZERO(VolumeLevel.ZERO, Assets.common.volumeZero, R.string.app_bgm_volume_zero, R.string.app_se_volume_zero),
	LOW(VolumeLevel.LOW, Assets.common.volumeLow, R.string.app_bgm_volume_low, R.string.app_se_volume_low),
	MID(VolumeLevel.MID, Assets.common.volumeMid, R.string.app_bgm_volume_mid, R.string.app_se_volume_mid),
	HIGH(VolumeLevel.HIGH, Assets.common.volumeHigh, R.string.app_bgm_volume_high, R.string.app_se_volume_high), 
	;
	
	/** The icon of this volume, as the settings rows draw it. */
	val texture: Texture2 get() = bgmVolume

	fun next(): VolumeSetting {
		// Example: MID (ordinal 2) gives LOW; ZERO (ordinal 0) gives prev -1, so the last value,
		// HIGH.
		val prev = ordinal - 1
		val result = if (prev < 0) {
			values().size - 1
		} else {
			prev
		}
		return values()[result]
	}
}
