package events

import analytics.init.FlurryLog

/**
 * The analytics events kept back until Flurry is set up. They are FlurryLog's pending logs:
 * FlurryInitTask replays them (FlurryLog.pushLog) once the agent is built.
 */
object EventBuffer {
    /** Analytics were switched on for Flurry (FlurryInitTask ran with logging enabled). */
    val isReady: Boolean
        get() = FlurryLog.enabled

    val pendingEvents: MutableList<Pair<String, Map<String, String>?>>
        get() = FlurryLog.pendingLogs
}
