package analytics

import android.content.Context
import app.analytics.TokenCache
import app.error2.ErrorReporter
import com.google.android.gms.tasks.Task
import logging.LogLevel
import tasks.OnCompleteListener

/**
 * Receives the push token that FirebaseIdService.fetchToken asked for on a cache miss and keeps it
 * under "FisA", the key fetchToken and onNewToken use, so later calls find it.
 */
class TokenFetchListener(private val context: Context) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            val e = task.exception
            ErrorReporter.handler?.onLog(LogLevel.WARN, "FirebaseIdService", "token fetch failed: $e")
            if (e != null) ErrorReporter.handler?.onError(e)
            return
        }
        val token = task.result
        if (token != null) {
            TokenCache.getInstance(context).saveString("FisA", token)
            ErrorReporter.handler?.onLog(LogLevel.INFO, "FirebaseIdService", "token fetched|$token")
        }
    }
}
