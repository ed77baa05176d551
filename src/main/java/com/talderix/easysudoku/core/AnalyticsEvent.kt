/*
 * Names the app's analytics events and sends each one, with optional string extras, to two sinks.
 * track and log both go through dispatch, which logs to AnalyticsLogger first. It then forwards to
 * FlurryLog, or queues the event in EventBuffer while either readiness check is false.
 */
package com.talderix.easysudoku.core

import app.analytics.AnalyticsLogger
import events.EventBuffer
import app.error2.ErrorReporter
import analytics.init.FlurryLog

// EasySudoku's all analytics events
enum class AnalyticsEvent(val eventName: String) {

    APP_Init("APP_Init"),
    APP_Retention("APP_Retention"),

    GAME_Result("GAME_Result"),

    GAME_Setting("GAME_Setting"),
    GAME_UseItem("GAME_UseItem"),

    GAMETUTORIAL_SkipInLevelScreen("GAMETUTORIAL_SkipInLevelScreen"),
    GAMETUTORIAL_Result("GAMETUTORIAL_Result"),

    HOUSE_AD_Result("HOUSE_AD_Result"),

    IAB_Event("IAB_Event"),

    REQUEST_Consent("REQUEST_Consent"),
    REQUEST_Review("REQUEST_Review"),
    REQUEST_Update("REQUEST_Update"),

    USE_CURRENCY_ForItem("USE_CURRENCY_ForItem"),
    USE_CURRENCY_StopAdsTemporally("USE_CURRENCY_StopAdsTemporally");

    fun track(extras: Map<String, String>?) {
        dispatch(eventName, extras)
    }

    fun log(extras: Map<String, String>?) = track(extras)

    companion object {
        fun dispatch(event: String, extras: Map<String, String>?) {
            // A null extras map becomes empty here and in the queue, but FlurryLog receives it as
            // given.
            AnalyticsLogger.logEvent(event, extras ?: emptyMap())
            try {
                // Events are buffered until the tracker is ready
                if (EventBuffer.isReady && FlurryLog.isReady()) {
                    FlurryLog.logEvent(event, extras)
                } else {
                    EventBuffer.pendingEvents.add(Pair(event, extras ?: emptyMap()))
                }
            } catch (e: Exception) {
                // Only failures after the first sink are caught; an exception from AnalyticsLogger
                // propagates to the caller.
                ErrorReporter.listener?.onError(e)
            }
        }
    }
}
