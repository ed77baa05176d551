/*
 * Sends analytics events to FlurrySession and mirrors each one as an INFO line through
 * ErrorReporter's handler. All state lives in the companion: the enabled flag and the pendingLogs
 * queue, which pushLog sends in order and then empties. logError forwards only when enabled and
 * the session is active. Exceptions from pushLog and logError go to the handler's onError and are
 * not rethrown.
 */
package analytics.init

import app.error2.ErrorReporter
import logging.LogLevel
import flurry.FlurrySession

@Suppress("LocalVariableName")
class FlurryLog {

    /** The log FlurryInitTask is handed (this class's companion). */
    interface FlurryLogger

    companion object : FlurryLogger {
        @JvmField
        var enabled = false

        /** Events queued until [pushLog] sends them. */
        @JvmField
        val pendingLogs = ArrayList<Pair<String,Map<String,String>?>>()

        fun logInfo(text: String) {
            ErrorReporter.handler?.onLog(LogLevel.INFO, "LibsFlurry", text)
        }

        fun pushLog() {
            try {
                val queue = pendingLogs
                logInfo("+++ pushLog ${queue.size} START +++")
                for ((k, m) in queue) {
                    FlurrySession.logEvent(k, m)
                    // Appending the map uses its toString, so an event with no extras logs as the
                    // name followed by "null".
                    val msg = k + m
                    logInfo(msg)
                }
                logInfo("+++ pushLog END +++")
                // The queue is cleared only after the whole loop; if a send throws, the catch
                // skips this and the full queue stays for the next call.
                pendingLogs.clear()
            }
            catch (e: Exception) {
                ErrorReporter.handler?.onError(e)
            }
        }

        /** Flurry is set up and its session runs: events can be sent now. */
        fun isReady(): Boolean = enabled && FlurrySession.isActive()

        fun logEvent(event: String, extras: Map<String, String>?) {
            FlurrySession.logEvent(event, extras)
            logInfo(event + extras)
        }

        fun logError(message: String, errorId: String, throwable: Throwable) {
            try {
                if (enabled && FlurrySession.isActive())
                    FlurrySession.onError(message, errorId, throwable, null)
            }
            catch (e: Exception) {
                ErrorReporter.handler?.onError(e)
            }
        }
    }
}
