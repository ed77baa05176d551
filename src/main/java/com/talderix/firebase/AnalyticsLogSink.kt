/*
 * Adapts Tracker by passing each event name and its string parameters unchanged to
 * AnalyticsLogger.
 */
package com.talderix.firebase

import app.analytics.AnalyticsLogger
import app.tracking.Tracker

class AnalyticsLogSink : Tracker {
    override fun track(name: String, params: Map<String, String>) {
        AnalyticsLogger.logEvent(name, params)
    }
}
