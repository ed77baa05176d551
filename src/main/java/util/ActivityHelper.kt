package util

import android.app.Activity
import app.collections.AppUtil
import java.util.TimeZone

/**
 * Helpers MainActivity uses when an overlay panel closes and in its logs.
 */
object ActivityHelper {
    /**
     * Closes the soft keyboard an overlay panel (feedback form, text panel) may have opened, as
     * the panel's own back button does.
     */
    fun unmute(activity: Activity) {
        AppUtil.hideSoftKeyboard(activity)
    }

    /** Hides the status and navigation bars again. */
    fun hideNavigationBar(activity: Activity) {
        AppUtil.hideSystemBars(activity)
    }

    /** E.g. "1day-01:01:01". */
    fun formatDuration(durationMs: Long): String = AppUtil.formatDuration(durationMs)

    /** Date and time ("yyyyMMdd_HHmmss") in the given zone. */
    fun formatTime(timeZone: TimeZone, timeMillis: Long): String = AppUtil.formatDateTime(timeZone, timeMillis)
}
