/*
 * Keeps the Play install referrer for the process in a lazily created singleton. Construction
 * launches a background coroutine that first restores values cached in the "MyInstallReferrer"
 * preferences. Only if that leaves no referrer URL does it connect an InstallReferrerClient, whose
 * InstallReferrerListener fills the same fields through parseReferrer and writes them back to the
 * cache. Until that work finishes the fields stay null or zero, so a caller reading them right
 * after getInstance may see empty values.
 */
package app.referrer

import android.content.Context
import app.collections.AppUtil
import app.error2.ErrorReporter
import logging.LogLevel
import com.android.installreferrer.api.InstallReferrerClient
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InstallReferrer private constructor(context: Context) {
    var referrerUrl: String? = null
    var referrerParams: Map<String, String>? = null
    var referrerClickTime: Long = 0
    var appInstallTime: Long = 0
    var installVersion: String? = null
    /**
     * Sends the message to ErrorReporter's handler at INFO level. When no handler is set, the
     * message is dropped.
     */
    fun logInfo(msg: String) {
        val priority = LogLevel.INFO
        val handler = ErrorReporter.handler
        if (handler != null) {
            handler.onLog(priority, TAG, msg)
        }
    }

    /**
     * The greedy regex strips everything up to the last "&referrer=". The rest is split on "&" and
     * each piece on "=", and pieces without a value are skipped. Example: "a=1&b&c=2=3" gives
     * {a=1, c=2}, because only the first two parts of each split are used. Null input yields an
     * empty map, not null.
     */
    internal fun parseReferrer(referrerUrl: String?) {
        this.referrerUrl = referrerUrl
        val map = LinkedHashMap<String, String>()
        val params2 = if (referrerUrl == null) null else {
            Pattern.compile(".*&referrer=").matcher(referrerUrl).replaceAll("").split("&")
                .toTypedArray()
        }
        if (params2 != null) {
            for (param in params2) {
                val pair = param.split("=").toTypedArray()
                if (pair.size > 1) {
                    val key = pair[0]
                    val value = pair[1]
                    map[key] = value
                }
            }
        }
        referrerParams = map
        // UTM keys are matched here, but no branch acts on them
        for (key in map.keys) {
            when (key) {
                "utm_source", "utm_medium", "utm_term", "utm_content" -> Unit
                "utm_campaign" -> Unit
            }
        }
    }

    /**
     * The timestamps are in seconds, so each is multiplied by 1000 before it is formatted as UTC.
     */
    fun describe(): String {
        return " {referrerUrl:" + this.referrerUrl + ", appInstallTime:" + this.appInstallTime + "(" + AppUtil.formatUtcDateTime(
            appInstallTime * 1000L
        ) + ".UTC), referrerClickTime:" + this.referrerClickTime + "(" + AppUtil.formatUtcDateTime(
            referrerClickTime * 1000L
        ) + ".UTC), installVersion:" + installVersion + " }"
    }

    /**
     * Runs on Dispatchers.Default so the preferences read and the client setup stay off the
     * caller's thread. Any exception goes to ErrorReporter instead of propagating.
     */
    init {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val defaultPreferences =
                    context.getSharedPreferences("MyInstallReferrer", Context.MODE_PRIVATE)
                // The listener sets "local" only after a successful fetch, together with all the
                // cached fields.
                if (defaultPreferences.getBoolean("local", false)) {
                    parseReferrer(defaultPreferences.getString("referrerUrl", null))
                    this@InstallReferrer.referrerClickTime =
                        defaultPreferences.getLong("referrerClickTime", 0)
                    this@InstallReferrer.appInstallTime =
                        defaultPreferences.getLong("appInstallTime ", 0)
                    this@InstallReferrer.installVersion =
                        defaultPreferences.getString("installVersion", null)
                    this@InstallReferrer.logInfo("init local" + this@InstallReferrer.describe())
                }
                // Connects to the referrer service only when nothing usable was cached. The start
                // time lets the listener log how long setup took.
                if (referrerUrl == null) {
                    val startTime = System.nanoTime()
                    val client = InstallReferrerClient.newBuilder(context).build()
                    client.startConnection(
                        InstallReferrerListener(
                            this@InstallReferrer,
                            client,
                            defaultPreferences,
                            startTime
                        )
                    )
                }
            } catch (e: Exception) {
                val handler = ErrorReporter.handler
                if (handler != null) {
                    handler.onError(e)
                }
            }
        }
    }

    companion object {
        private val TAG = "InstallReferrer"

        @Volatile
        private var INSTANCE: InstallReferrer? = null

        /**
         * The volatile read skips locking once the instance exists. The second check inside
         * synchronized stops two threads from each constructing an instance and launching
         * duplicate fetches.
         */
        fun getInstance(context: Context): InstallReferrer {
            return this.INSTANCE ?: synchronized(this) {
                INSTANCE ?: InstallReferrer(context).also { INSTANCE = it }
            }
        }
    }
}
