/*
 * Collects logs and crash reports in one companion object and holds them until setLoggingAble
 * turns logging on. While logging is off, each message is stamped with a running counter and Tokyo
 * time and stored in a 500-entry LruCache, and the latest reported throwable is kept back.
 * Enabling logging flushes that cache to Crashlytics and reports the held throwable. Every message
 * is also written locally through LogLevel.log. Shared state is guarded by synchronizing on the
 * companion, and init sets the build type, version, provider, error handler and tracker.
 */
package com.talderix.firebase

import android.content.Context
import app.analytics.AnalyticsLogger
import app.analytics.TokenProvider
import app.collections.LruCache
import app.error2.ErrorListener
import app.error2.ErrorReporter
import app.log.AlphaErrorReporter
import app.log.BetaErrorReporter
import app.log.DebugErrorReporter
import logging.LogLevel
import app.screen.ElapsedTime
import app.tracking.Tracker
import app.tracking.TrackerHolder
import com.talderix.AnrException
import com.talderix.FirebaseLog
import com.talderix.FirebaseToken
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class Logging {
    enum class BuildType { RELEASE, BETA, ALPHA, DEBUG }

    companion object {
        /**
         * Read and written only while holding the companion lock, because the logging thread and
         * callers can both touch it.
         */
        private var loggingEnabled = false // 初期状態はオフ
        var crashPending = false
        private var pendingThrowable: Throwable? = null
        var buildType = BuildType.RELEASE
        var appVersion = -100
        @JvmField var infoProvider: TokenProvider? = null
        private var logCounter = 0
        private var logMessageEnabled = true
        // Logging スレッド化
        private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        private val messageCache: MutableMap<Int, String> = LruCache<Int, String>(500)

        /**
         * Holds the time of the last reportException call and limits device info to once every 2
         * seconds.
         */
        private val lastLogTime = AtomicLong(0L)
        /**
         * SimpleDateFormat is not thread-safe, so every format call runs under the companion lock.
         */
        private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        }


        /**
         * Replaces ErrorReporter.handler with a CrashLogListener and installs the given tracker,
         * or an AnalyticsLogSink when tracker is null.
         */
        fun init(
            buildType: BuildType,
            appVersion: Int,
            infoProvider: TokenProvider? = null,
            errorListener: ErrorListener,
            tracker: Tracker? = null
        ) {
            this.buildType = buildType
            this.appVersion = appVersion
            this.infoProvider = infoProvider
            ErrorReporter.handler = CrashLogListener()
            TrackerHolder.setTracker(tracker ?: AnalyticsLogSink())
        }

        /**
         * When logging is on, the tag becomes "[mainLog] " and the tag plus message go to
         * Crashlytics. When it is off, the message is cached and the tag gets the counter, for
         * example "[(3)mainLog] ". The local log call runs outside the lock in both cases.
         */
        fun logMessage(logPriority: LogLevel, tag: String?, message: String) {
            val t: String = synchronized(this) {
                if (loggingEnabled) {
                    formatTag(tag).also { logToCrashlytics(it + message) }
                } else {
                    cacheMessage(tag, message)
                }
            }
            logPriority.log(t, message)
        }

        //Crashlytics Log setting
        private fun logToCrashlytics(text: String) {
            // Crashlytics failures are caught and logged locally instead of reaching the caller.
            try {
                FirebaseCrashlytics.getInstance().log(text)
            } catch (e: Exception) {
                LogLevel.ERROR.log(
                    "[Log]",
                    "crashlyticsLogMain() $text |${stackTraceToString(e)}"
                )
            }
        }

        /**
         * While logging is off, the stack trace is cached under "NotReadyReport" and only the
         * newest throwable is held; an earlier pending one is replaced.
         */
        fun reportThrowable(throwable: Throwable) = synchronized(this) {
            if (loggingEnabled) {
                reportException(throwable)
            } else {
                try {
                    val errText = stackTraceToString(throwable)
                    cacheMessage("NotReadyReport", errText)
                    pendingThrowable = throwable
                    LogLevel.WARN.log("[Log]", errText)
                } catch (_: Exception) {
                }
            }
        }

        fun reportException(throwable: Throwable) {
            val stackTrace = stackTraceToString(throwable)
            try {
                // Device info is written to the Crashlytics log before the exception is recorded.
                logDeviceInfo()
                FirebaseCrashlytics.getInstance().recordException(throwable)
                LogLevel.WARN.log("[Log]", stackTrace)
            } catch (e: Exception) {
                LogLevel.ERROR.log(
                    "[Log]",
                    "crashlyticsReportMain() $stackTrace\n${stackTraceToString(e)}"
                )
            }
        }

        private fun stackTraceToString(throwable: Throwable): String {
            return try {
                val stringWriter = StringWriter()
                val printWriter = PrintWriter(stringWriter)
                throwable.printStackTrace(printWriter)
                printWriter.flush()
                stringWriter.toString()
            } catch (e: Exception) {
                throwable.toString() + "\n" + e.toString()
            }
        }


        /**
         * A null tag gives "[nullLog] ", because the string template prints null as text.
         */
        private fun formatTag(tag: String?): String {
            return "[${tag}Log] "
        }

        private fun logDeviceInfo() {
            val now = System.currentTimeMillis()
            val prev = lastLogTime.getAndSet(now)
            // The first call always passes, since prev starts at 0. A call 1500 ms after the last
            // one is skipped, but getAndSet still moves the time forward, so reports that keep
            // arriving less than 2 s apart keep skipping.
            if (now - prev > 2 * 1000L) {
                val pRef = infoProvider
                if (pRef != null) {
                    logInfo("InfoAppend", pRef.fetchToken())
                }
                val jst = synchronized(this) { timeFormat.format(Date(now)) }
                logInfo(
                    "DeviceInfo",
                    "[$jst.TYO] ${FirebaseLog.getDeviceInfo()}"
                )
                logInfo(
                    "FireBToken",
                    "Firebase ${FirebaseToken.getToken()}"
                )
            }
        }

        private fun logInfo(tag: String, message: String) {
            val t = formatTag(tag)
            logToCrashlytics(t + message)
            LogLevel.INFO.log(t, message)
        }

        fun getInfoProvider(): TokenProvider? {
            return infoProvider
        }

        @Synchronized
        private fun cacheMessage(tag: String?, message: String): String {
            return try {
                val now = System.currentTimeMillis()
                logCounter++
                val t = formatTag("($logCounter)$tag")
                val jst = timeFormat.format(Date(now))
                messageCache.put(logCounter, "[$jst.TYO] $t$message")
                t
            } catch (e: Exception) {
                LogLevel.ERROR.log("[Log]", "logCache() ${stackTraceToString(e)}")
                formatTag("$tag $e")
            }
        }

        /**
         * Its only caller is setLoggingAble, which holds the companion lock. reportThrowable
         * caches a stack trace before it sets pendingThrowable, so the size check below does not
         * skip a pending throwable.
         */
        private fun flushCachedLogs() {
            val severity = LogLevel.VERBOSE
            try {
                val cache = messageCache
                if (cache.size > 0) {
                    logToCrashlytics("--- Cached message START ---")
                    severity.log("[Log]", "--- Cached message START ---")
                    for ((_, v) in cache.entries) {
                        logToCrashlytics(v)
                    }
                    // The counter and the cache are cleared together so that numbering starts
                    // again at 1 after a flush.
                    logCounter = 0
                    messageCache.clear()
                    logToCrashlytics("--- Cached message END ---")
                    severity.log("[Log]", "--- Cached message END ---")
                    pendingThrowable?.run {
                        // Each reporter returns a Boolean; the checks stop at the first one that
                        // returns true, and reportException runs only if all three return false.
                        if (!DebugErrorReporter.logDebugError(this) &&
                            !AlphaErrorReporter.logAlphaError(this) &&
                            !BetaErrorReporter.logBetaError(this)
                        ) {
                            reportException(this)
                        }
                        // The held throwable is cleared even when a filter claimed it, so it is
                        // not reported twice on a later flush.
                        pendingThrowable = null
                    }
                }
            } catch (e: Exception) {
                LogLevel.ERROR.log("[Log]", "pushCachedLog() ${stackTraceToString(e)}")
            }
        }

        fun reportCrash(throwable: Throwable) {
            reportFiltered(throwable)
            // The flag is set after filtering or caching, whatever path the report took.
            crashPending = true
        }

        fun reportSolo(throwable: Throwable) {
            // In DEBUG builds an AnrException is only logged verbosely and never reaches the
            // filters.
            if (buildType == BuildType.DEBUG && throwable is AnrException) {
                LogLevel.VERBOSE.log("[Log]", "reportSolo AnrException: $throwable")
            } else {
                reportFiltered(throwable)
            }
        }

        fun reportFiltered(throwable: Throwable) {
            if (!DebugErrorReporter.logDebugThrowable(throwable) &&
                !AlphaErrorReporter.logAlphaThrowable(throwable) &&
                !BetaErrorReporter.logBetaThrowable(throwable)){
                reportThrowable(throwable)
            }
        }

        // Crashlytics・FCM・Analytics の収集を切り替え、有効時はキャッシュ済みログを送信
        fun setLoggingAble(context: Context, enabled: Boolean) {
            // The call returns at once and the state changes later on the logging thread. If
            // enabling Crashlytics collection throws, the flag is forced off. Messaging, user id
            // and analytics each have their own try, so one failure does not stop the others, and
            // their errors go through reportCrash.
            CoroutineScope(dispatcher).launch {
                val perfStart = System.nanoTime()
                try {
                    FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = enabled
                    // Inside launch, this is the CoroutineScope, so the label makes this the same
                    // lock that the companion's other methods use.
                    synchronized(this@Companion) {
                        loggingEnabled = enabled
                        if (loggingEnabled) {
                            flushCachedLogs()
                        }
                    }
                } catch (e: Exception) {
                    LogLevel.ERROR.log("[Log]", "setLoggingAble() crashlytics:" + stackTraceToString(e))
                    synchronized(this@Companion) {
                        loggingEnabled = false
                    }
                }
                try {
                    FirebaseMessaging.getInstance().g(enabled)
                } catch (e: Exception) {
                    reportCrash(e)
                }
                try {
                    // On a token-cache miss this returns null, and the Crashlytics user id stays
                    // unset for this call.
                    val token = FirebaseIdService.fetchToken(context)
                    if (token != null) {
                        FirebaseCrashlytics.getInstance().setUserId(token)
                    }
                } catch (e: Exception) {
                    reportCrash(e)
                }
                try {
                    AnalyticsLogger.init2(enabled)
                } catch (e: Exception) {
                    reportCrash(e)
                }
                // The start time comes from nanoTime, and a factor of 1,000,000 gives the
                // milliseconds shown in the log.
                val perfElaps = ElapsedTime.elapsedSince(perfStart, 1000000L)
                logAt(
                    LogLevel.DEBUG,
                    "Logging",
                    "setLoggingAble($loggingEnabled) END:${perfElaps}ms ${Thread.currentThread()}"
                )
                logAt(
                    LogLevel.DEBUG,
                    "Logging",
                    "Status BuildType:$buildType AppVer:$appVersion Interface(InfoAppend):$infoProvider"
                )
            }
        }

        // The names the callers use for this companion and its members.
        @JvmField val companion: Companion = this
        /**
         * Both fields point to the companion itself.
         */
        @JvmField val singleInstance: Companion = this

        /** Set from the remote flag "LogOnStopAllDevice": MainActivity.onStop then reports its log. */
        var loggingOnStop = false
        /**
         * Reads and writes loggingOnStop directly; it has no state of its own.
         */
        var consoleEnabled
            get() = loggingOnStop
            set(value) { loggingOnStop = value }

        /** Set once a crash was reported; the same flag as crashPending. */
        var crashReported
            get() = crashPending
            set(value) { crashPending = value }

        /**
         * Logs the same way as logAt, through logMessage.
         */
        fun log(logPriority: LogLevel, tag: String?, message: String) = logMessage(logPriority, tag, message)

        fun prefix(tag: String?): String = formatTag(tag)

        /**
         * report, recordException and logException all go through reportSolo; only
         * recordFatalException also sets crashPending.
         */
        fun report(throwable: Throwable) = reportSolo(throwable)
        fun recordException(throwable: Throwable) = reportSolo(throwable)
        fun logException(throwable: Throwable) = reportSolo(throwable)
        fun recordFatalException(throwable: Throwable) = reportCrash(throwable)

        fun logAt(logPriority: LogLevel, tag: String?, message: String) {
            logMessage(logPriority, tag, message)
        }
    }}
