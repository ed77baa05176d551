/*
 * Wraps a remote config client: refresh fetches it, and isMaioBlocked reports whether a cached
 * token appears in the comma-separated "maio" setting. Both methods catch exceptions and report
 * them instead of throwing.
 */
package valvabex

import android.content.Context
import app.collections.AppUtil
import app.config.AppConfig
import app.config.TaggedHolder
import app.error2.ErrorReporter
import logging.LogLevel

class CrashPreventer(
        private val appContext: Context,
        url: String,
        user: String?,
        pass: String?,
        private val fetchImmediately: Boolean
) {
    private val configClient = AppConfig(appContext, url, user, pass)

    companion object {

        @JvmField
        val maioKeySetting = TaggedHolder("maio", "")
    }

    fun refresh(context: Context) {
        try {
            // With fetchImmediately the cache time passed is 0, otherwise 43200, and the result
            // callback does nothing.
            configClient.fetch(
                context, if (fetchImmediately) 0L else 43200L
            ) { _, _ -> /*nop*/ }
        } catch (e: Exception) {
            ErrorReporter.handler?.onError(e)
        }
    }

    /**
     * Returns true only for an exact match with one comma-separated entry; pieces are not trimmed,
     * so with "a, b" the token "b" does not match. A null token, an empty setting or any exception
     * yields false.
     */
    fun isMaioBlocked(getTokenCache: (Context) -> String?): Boolean {
        try {
            val token = getTokenCache(appContext)

            if (token != null) {
                configClient.getString(maioKeySetting).run {
                    if (isNotEmpty()) {
                        split(",").forEach {
                            if (token == it) {
                                "Crash prevent. Maio is matched. return true. [$token]".let { message ->
                                    ErrorReporter.handler?.onLog(LogLevel.DEBUG, "AdnCrashPrevent", message)
                                }

                                return true
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            ErrorReporter.handler?.onLog(LogLevel.ERROR, "AdnCrashPrevent", AppUtil.stackTraceOf(e))
        }

        return false
    }
}
