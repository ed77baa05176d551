/*
 * Collects app-wide static helpers in one companion object: date and time formatting over shared
 * SimpleDateFormat instances, stack-trace text, hiding the keyboard and system bars, duration
 * text, string truncation, and reading or writing files under a base directory. Every file helper
 * goes through resolveFile, so paths accept either slash style. UI helpers pass failures to
 * ErrorReporter.listener instead of throwing, while the file helpers throw IOException. Some
 * format objects are shared mutable state: formatDate2 and formatDateTime set the zone on the
 * shared instance before formatting, and that zone stays for later users. Many members are alias
 * names that delegate to one implementation.
 */
package app.collections

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import app.error2.ErrorReporter
import logging.LogLevel
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import kotlin.math.abs

class AppUtil {
    companion object Helpers {
        /**
         * Falls back to "\n" when the system property is absent.
         */
        @JvmField val lineSeparator = System.getProperty("line.separator") ?: "\n"
        /**
         * Bound to the main looper, so anything posted through it runs on the UI thread.
         */
        @JvmField val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Its zone is overwritten by every formatDate2 call; daysBetween formats and then parses
         * with it, so both steps use the same zone.
         */
        private val dayFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
        private val localDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
        private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        /**
         * Public and shared: formatDateTime overwrites its zone, so other code using this instance
         * sees whichever zone was set last.
         */
        val dateTimeFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)

        private val utcDateTimeFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        val timeFormat = SimpleDateFormat("MMdd_HHmm", Locale.US)

        private val compactTimeFormat = SimpleDateFormat("HHmmss", Locale.US)

        val fullTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

        /**
         * Fixed to UTC and also exposed as sdf_HH_mm_ss_UTC, which returns this same instance.
         */
        val utcTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        private val jstTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        }

        /**
         * Formats each instant as a calendar day in the default zone and parses it back to that
         * day's midnight. It then adds 12 hours to the absolute gap before integer division, so
         * 23- or 25-hour DST days still count as one. Example: 23 h = 82,800,000 ms, plus
         * 43,200,000 gives 126,000,000, and dividing by 86,400,000 gives 1. The same day gives 0,
         * and the argument order does not matter.
         */
        fun daysBetween(date1: Long, date2: Long): Long {
            val timeZone = TimeZone.getDefault()
            val d1 = dayFormat.parse(formatDate2(timeZone, date1))
            val d2 = dayFormat.parse(formatDate2(timeZone, date2))
            if (d1 == null || d2 == null) throw ParseException("Date is null", 0)
            // The constants are Int products (43,200,000 and 86,400,000); both fit in Int and are
            // widened to Long in the arithmetic.
            return (abs(d2.time - d1.time) + 1000 * 60 * 60 * 12) / (1000 * 60 * 60 * 24)
        }

        /**
         * The zone set here stays on dayFormat after the call returns.
         */
        fun formatDate2(timeZone: TimeZone, timeMillis: Long): String {
            dayFormat.timeZone = timeZone
            return dayFormat.format(Date(timeMillis))
        }

        fun formatDateTime(timeZone: TimeZone, timeMillis: Long): String {
            dateTimeFormat.timeZone = timeZone
            return dateTimeFormat.format(Date(timeMillis))
        }

        fun formatUtcDateTime(timeMillis: Long): String {
            return utcDateTimeFormat.format(Date(timeMillis))
        }

        /**
         * Builds a new short date-time format on each call, so the default locale and zone at call
         * time decide the output.
         */
        fun formatLocalDateTime(timeMillis: Long): String {
            val fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
            return fmt.format(Date(timeMillis))
        }

        /**
         * Converts both '/' and '\' to the platform separator, so "a\b/c.txt" becomes "a/b/c.txt"
         * on Android; a null filesDir makes the path stand alone.
         */
        fun resolveFile(filesDir: File?, relativePath: String): File {
            val path = relativePath.replace("/", File.separator).replace("\\", File.separator)
            return File(filesDir, path)
        }

        fun getLineSeparator(): String {
            return lineSeparator
        }

        /**
         * Seeded once with the load time and shared by every getRandom caller.
         */
        @JvmField val random = Random(System.currentTimeMillis())

        fun getRandom(): Random {
            return random
        }

        /**
         * If printing the trace fails, returns the throwable and the secondary error on separate
         * lines.
         */
        // The names the callers use for this companion and its members.
        @JvmField val helpers: Helpers = this
        val PLATFORM_NEW_LINE: String get() = lineSeparator
        @JvmField val companion: Helpers = this
        @JvmField val INSTANCE: Helpers = this
        /**
         * These getters return the existing Handler and format objects, so a change to one, such
         * as its zone, is seen through both names.
         */
        val handler: Handler get() = mainHandler
        val sdf_HH_mm_ss_UTC: SimpleDateFormat get() = utcTimeFormat

        /** Time (ms) this process loaded the helpers, early in start-up. */
        @JvmField val startTime: Long = System.currentTimeMillis()

        /** True when ads run in test mode (debug builds); set at start-up. */
        @JvmField var isTestMode: Boolean = false

        /**
         * All seven names, plus StackTraceFormatter.format, give the same output as
         * stackTraceToString.
         */
        fun stackTraceOf(t: Throwable?): String = stackTraceToString(t)
        fun stackTraceString(t: Throwable?): String = stackTraceToString(t)
        fun stackTrace(t: Throwable?): String = stackTraceToString(t)
        fun toStackTraceString(t: Throwable?): String = stackTraceToString(t)
        fun describe(t: Throwable?): String = stackTraceToString(t)
        fun describeException(t: Throwable?): String = stackTraceToString(t)
        fun describeError(t: Throwable?): String = stackTraceToString(t)
        val stackTraceFormatter: StackTraceFormatter get() = StackTraceFormatter

        fun formatElapsed(durationMs: Long): String = formatDuration(durationMs)
        /**
         * Goes to formatDateTime, so the result is yyyyMMdd_HHmmss text, and the shared
         * dateTimeFormat keeps the given zone afterwards.
         */
        fun formatDate(timeZone: TimeZone, timeMillis: Long): String = formatDateTime(timeZone, timeMillis)

        /**
         * Returns fixed text for null. Otherwise it prints the trace, including any causes, into a
         * StringWriter; the flush pushes PrintWriter's buffer into it before it is read. If
         * printing throws, the secondary error goes to ErrorReporter.reportError, and the result
         * is both toString values joined by the line separator.
         */
        fun stackTraceToString(t: Throwable?): String {
            if (t == null) {
                return "throwable is null"
            }
            try {
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                t.printStackTrace(pw)
                pw.flush()
                return sw.toString()
            } catch (ae: Exception) {
                ErrorReporter.reportError(ae)
                return "$t${AppUtil.lineSeparator}$ae"
            }
        }

        /**
         * Needs the focused view's window token; without focus it only logs a warning.
         * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED. Exceptions and
         * Errors go to the listener and are dropped silently when no listener is set.
         */
        fun hideSoftKeyboard(activity: Activity) {
            try {
                val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                val currentFocus = activity.currentFocus
                if (currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } else {
                    logWarning("hideSoftKey activity.getCurrentFocus() is null.")
                }
            } catch (ex: Exception) {
                ErrorReporter.listener?.onError(ex)
            } catch (er: Error) {
                ErrorReporter.listener?.onError(er)
            }
        }

        @Suppress("DEPRECATION")
        fun hideSystemBars(activity: Activity) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val window = activity.window
                    // 最新の状態バーやナビゲーションバーの非表示化
                    window.setDecorFitsSystemWindows(false)
                    val insetsController = window.insetsController
                    // With no controller, only the edge-to-edge layout change takes effect.
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                        insetsController.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                } else {
                    activity.window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                }
            } catch (ex: Exception) {
                ErrorReporter.listener?.onError(ex)
            } catch (ex: Error) {
                ErrorReporter.listener?.onError(ex)
            }
        }

        /**
         * Does nothing when no listener is set.
         */
        fun logWarning(message: String) {
            ErrorReporter.listener?.onLog(LogLevel.WARN, "Util", message)
        }

        /**
         * Truncates milliseconds and splits the rest into days, hours, minutes and seconds.
         * Example: 93,784,000 ms is 93,784 s, which gives "1day-02:03:04".
         */
        fun formatDuration(durationMs: Long): String {
            val durationSeconds = durationMs / 1000
            val minutes = (durationSeconds % 3600 / 60).toInt()
            val seconds = (durationSeconds % 60).toInt()
            val hours = (durationSeconds % 86400 / 3600).toInt()
            val days = (durationSeconds / 86400).toInt()
            return String.format(Locale.US, "%dday-%02d:%02d:%02d", days, hours, minutes, seconds)
        }

        /**
         * Minutes are not wrapped at 60: 3,725,000 ms is 3,725 s, which gives "62:05".
         */
        fun formatMinutesSeconds(locale: Locale, timeMs: Long): String {
            val durationSeconds = timeMs / 1000
            val minutes = (durationSeconds / 60).toInt()
            val seconds = (durationSeconds % 60).toInt()
            return String.format(locale, "%02d:%02d", minutes, seconds)
        }

        @Throws(IOException::class)
        fun readFileText(filesDir: File?, relativePath: String): String {
            val file = resolveFile(filesDir, relativePath)
            if (!file.exists()) {
                throw FileNotFoundException("file not found: $file")
            }
            return file.bufferedReader().use { it.readText() }
        }

        /**
         * A negative length counts as its absolute value, and the ellipsis counts toward that
         * length. Example: "abcdefghij" with 6 and true gives "abc...". With an ellipsis and a
         * length of 3 or less, the text is cut plainly.
         */
        fun truncate(source: String, length: Int, useEllipsis: Boolean): String {
            val dstLen: Int = abs(length)
            if (source.length <= dstLen) {
                return source
            }
            val result: String
            if (useEllipsis && dstLen > 3) {
                result = source.substring(0, dstLen - 3) + "..."
            } else {
                result = source.substring(0, dstLen)
            }
            return result
        }

        @Throws(IOException::class)
        public fun saveBitmap(filesDir: File?, relativePath: String, image: Bitmap) {
            val file = resolveFile(filesDir, relativePath)
            if (!file.exists()) {
                val fileDir = file.parent
                if (fileDir != null) File(fileDir).mkdirs()
            }
            FileOutputStream(file).use {
                image.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }

        @Throws(IOException::class)
        public fun writeText(filesDir: File?, relativePath: String, string: String, append: Boolean) {
            val file = resolveFile(filesDir, relativePath)
            if (!file.exists()) {
                val fileDir = file.parent
                if (fileDir != null) File(fileDir).mkdirs()
            }
            val byteArray = string.toByteArray(Charsets.UTF_8)
            if (append) {
                FileOutputStream(file, append).use {
                    it.write(byteArray)
                }
            } else {
                FileOutputStream(file).use {
                    it.write(byteArray)
                }
            }
        }
    }

    /** Formats a throwable with its stack trace. */
    object StackTraceFormatter {
        /**
         * Gives the same text as stackTraceToString, including "throwable is null" for null.
         */
        fun format(t: Throwable?): String = stackTraceToString(t)
    }
}
