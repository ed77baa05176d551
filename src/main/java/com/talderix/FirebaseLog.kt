/*
 * Base exception whose message joins a caller's state with " | " to a snapshot of the device and
 * clock, with an optional trimmed message after it. getDeviceInfo builds that snapshot from the
 * local time, zone id, UTC offset, device name, API level and first-install time. It reports
 * lookup failures to ErrorReporter instead of throwing.
 */
package com.talderix

import android.content.pm.PackageManager
import android.os.Build

import com.talderix.firebase.Logging
import app.error2.ErrorReporter
import app.collections.AppUtil

import java.util.Date
import java.util.TimeZone

open class FirebaseLog : Exception {
    constructor(
        state: String)
    : super(
        state + " | " + getDeviceInfo()
    )

    /**
     * Message example: "  note |" trims to "note |" and then loses its one trailing bar, giving
     * "note " after the device info.
     */
    constructor(
        state: String,
        message: String)
    : super(state + " | " + getDeviceInfo() + " | " + message.trim().removeSuffix("|"))

    companion object {
        @JvmStatic
        fun getDeviceInfo(): String {
            val context = Logging.infoProvider?.context
            val timeZone = TimeZone.getDefault()
            val rawOffset = timeZone.rawOffset
            // For +5:30 (19,800,000 ms), 330 % 60 = 30 gives 0.5 and hoursPart is 5, so
            // "/UTC+5.5". For -3:30 both parts are negative and it prints "/UTC-3.5". Whole hours
            // keep the Int, as in "/UTC+5".
            val minutesPart = rawOffset / 60_000 % 60 / 60f
            val hoursPart = rawOffset / 3_600_000
            val tzString = (if (rawOffset >= 0) "/UTC+" else "/UTC") +
                    (if (minutesPart != 0f) hoursPart + minutesPart else hoursPart)
            val dateTimeInDefaultTimeZone = StringBuilder()
                .append(
                    AppUtil.helpers.dateTimeFormat .apply {
                        this.timeZone = timeZone
                    }.format(Date(System.currentTimeMillis()))
                )
                .append("(@").append(timeZone.id).append(tzString).append(") ")
            // Stays null when no context is available
            val installDateTime = context?.let { localContext ->
                try {
                    val packageInfo = localContext.packageManager.getPackageInfo(
                        localContext.packageName,
                        PackageManager.GET_META_DATA
                    )
                    // The elvis branch runs when the run expression is null, either from a null
                    // PackageInfo or a null formatted time, and it reports and yields "n/a".
                    packageInfo?.run {
                        AppUtil.helpers.formatUtcDateTime(firstInstallTime)
                    } ?: run {
                        ErrorReporter.reportError(
                            NullPointerException(
                                "packageInfo: $packageInfo"
                            )
                        )
                        "n/a"
                    }
                } catch (e: Exception) {
                    ErrorReporter.reportError(e)
                    "n/a"
                }
            }
            // Shape: "<time>(@<zone id>/UTC+5.5) <device> API<level>.<install time>". With no
            // context, the last part reads "null".
            return dateTimeInDefaultTimeZone
                .append(Build.DEVICE)
                .append(" API").append(Build.VERSION.SDK_INT)
                .append(".").append(installDateTime)
                .toString()
        }
    }
}
