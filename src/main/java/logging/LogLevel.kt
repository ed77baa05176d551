package logging

import android.util.Log

/**
 * The Android log priorities, as every log sink takes them.
 */
enum class LogLevel(val priority: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT);

    /**
     * Writes the message to the Android log at this priority.
     */
    fun log(tag: String?, message: String?) {
        Log.println(priority, tag ?: "", message ?: "")
    }
}

typealias LogPriority = LogLevel
