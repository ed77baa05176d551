/*
 * Sends analytics events and user properties to Firebase Analytics once collection is on, and
 * queues events raised before then. init2 sets the collection switch and keeps the instance only
 * when enabled. It then replays both pending collections and clears them. logEvent builds a Bundle
 * from its string params. It logs the Bundle at once, or queues it when no instance is held.
 */
package app.analytics

import android.os.Bundle
import logging.LogLevel
import com.talderix.firebase.Logging
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.ArrayList

object AnalyticsLogger {
	var firebaseAnalytics: FirebaseAnalytics? = null
	/**
	 * Events waiting for an instance, in arrival order.
	 */
	val pendingEvents = ArrayList<Pair<String, Bundle>>()
	val pendingUserProperties = mutableMapOf<String, String>()

	/** 로깅 설정이 켜져있다면 firebase flush */
	fun init2(loggingAble: Boolean) {
		Firebase.analytics.setAnalyticsCollectionEnabled(loggingAble)
		firebaseAnalytics = if (loggingAble) {
			Firebase.analytics
		} else {
			null
		}
		Logging.logAt(
			LogLevel.INFO,
			"Analytics",
			"init(loggingAble:${loggingAble}) instance[${firebaseAnalytics}] ${Thread.currentThread()}"
		)
		firebaseAnalytics?.let { instance ->
			pendingEvents.forEach { (eventName, params) ->
				instance.logEvent(eventName, params)
			}
			// Clearing after the replay stops a later init2(true) from sending the same events
			// again.
			pendingEvents.clear()

			pendingUserProperties.forEach { (eventName, params) ->
				instance.setUserProperty(eventName, params)
			}
			pendingUserProperties.clear()
		}
	}

	/** Switches collection on or off (the name the logging switch calls [init2] by). */
	fun setCollectionEnabled(enabled: Boolean) = init2(enabled)

	/** 분석 로그 */
	fun logEvent(eventName: String, params: Map<String, String>?) {
		// Each map entry becomes a string extra, and a null map gives an empty Bundle.
		val bundle = Bundle().apply {
			params?.forEach { (key, value) -> putString(key, value) }
		}

		// 없다면? 더 당당하게 기억하는수밖에
		(firebaseAnalytics ?: null)?.let { instance ->
			instance.logEvent(eventName, bundle)
		} ?: run {
			// The queued Bundle is the one built above, so a replay sends the same params.
			pendingEvents.add(Pair(eventName, bundle))
			Logging.logAt(
				LogLevel.WARN,
				"Analytics",
				"Analytics Not Ready. Event[${pendingEvents.size}]: $eventName $params"
			)
		}
	}
}
