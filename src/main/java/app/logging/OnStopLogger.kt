package app.logging

import logging.LogLevel
import com.talderix.firebase.Logging

object OnStopLogger : (Boolean, Boolean) -> Unit {
	override fun invoke(
		on: Boolean,
		off: Boolean,
	) {
		// Both arguments are ignored. The flag always comes from the config store.
		val configValue = FirebaseConfig.configStore.getBoolean(FirebaseConfig.logOnStopAllDevice)
		Logging.loggingOnStop = configValue
		Logging.logAt(LogLevel.DEBUG, "Logging", "loggingOnStop.set($configValue)")
	}
}
