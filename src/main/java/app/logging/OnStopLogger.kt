package app.logging

import logging.LogLevel
import com.talderix.firebase.Logging

object OnStopLogger : (Boolean, Boolean) -> Unit {
	/** The flag value last applied from the config; null until a fetch applies one. */
	var logger: Boolean? = null

	override fun invoke(
		on: Boolean,
		off: Boolean,
	) {
		// Both arguments are ignored. The flag always comes from the config store.
		val configValue = FirebaseConfig.configStore.getBoolean(FirebaseConfig.logOnStopAllDevice)
		Logging.loggingOnStop = configValue
		logger = configValue
		Logging.logAt(LogLevel.DEBUG, "Logging", "loggingOnStop.set($configValue)")
	}
}
