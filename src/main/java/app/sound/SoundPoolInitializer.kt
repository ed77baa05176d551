/*
 * Builds the SoundPool, stores it in AudioState and applies the saved effect volume. It then loads
 * every SoundEffect and keeps each returned id in that effect's soundId. Loads complete
 * asynchronously: the listener counts completions and, once the count reaches the number of
 * effects, reports at most one error. A failure while creating the pool is passed to the error
 * handler, and the loads then use whatever pool AudioState holds.
 */
package app.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import app.audio.AudioState
import app.collections.AppUtil
import app.error2.ErrorReporter
import logging.LogLevel
import kotlin.jvm.internal.Ref

class SoundPoolInitializer(private val context: Context) {

	fun initialize() {
		val effectList = SoundEffect.values()
		var loadCompleteCount = 0
		val errorLog = Ref.ObjectRef<String>()
		// Only the first nonzero status is kept. Once every effect has reported, any kept error is
		// passed to the error handler from inside the listener.
		val listener = SoundPool.OnLoadCompleteListener { _, _, status ->
			if (status != 0) {
				if (errorLog.element == null) {
					errorLog.element = "mSoundPool.onLoadComplete() status=$status"
				}
			}
			loadCompleteCount++
			if (loadCompleteCount >= effectList.size) {
				val err = errorLog.element
				if (err != null) {
					ErrorReporter.handler?.onError(Exception(err))
				}
			}
		}

		try {
			val soundPool: SoundPool
			// Below API 21 the pool comes from the old constructor (8 streams, music stream,
			// quality 0); otherwise the Builder is used with media attributes and the same
			// 8-stream limit.
			if (Build.VERSION.SDK_INT < 21) {
				soundPool = SoundPool(8, AudioManager.STREAM_MUSIC, 0)
			} else {
				val audioAttributes = AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.build()
				soundPool = SoundPool.Builder()
					.setAudioAttributes(audioAttributes)
					.setMaxStreams(8)
					.build()
			}
			AudioState.soundPool = soundPool
			// The listener is attached before any load call, so every completion is counted.
			soundPool.setOnLoadCompleteListener(listener)
		} catch (t: Exception) {
			ErrorReporter.handler?.onError(t)
		}

		val newVolume = SoundEffect.volumeSetting.volume
		AudioState.volume = newVolume.level

		for (sound in effectList) {
			val soundResId = context.run {
				val resId = sound.resId
				var status = 0
				var ret = 0
				val msg = "load resId:$resId"
				try {
					val soundPool = AudioState.soundPool
					// With no pool in AudioState the id is 0, which play() treats as not loaded.
					status = soundPool?.load(this, resId, 1) ?: 0
					ret = status
				} catch (e: Exception) {
					val stackTrace = AppUtil.toStackTraceString(e)
					val logMessage = "$msg $stackTrace"
					ErrorReporter.handler?.log(LogLevel.WARN, "OneShot", logMessage)
					// A load that throws also leaves the id at 0.
					ret = 0
				}
				return@run ret
			}
			sound.soundId = soundResId
		}
	}
}
