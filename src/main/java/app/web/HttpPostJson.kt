/*
 * Starts the POST on the IO dispatcher at construction, after ServiceHosts.reach rewrites the
 * address. An https address is posted directly. Any other address is tried over plain http first
 * and, on failure, once more with the http scheme swapped for https.
 */
package app.web

import app.http.HttpPostPlain
import app.http.HttpsFetch as HttpFetch
import logging.LogLevel
import app.error2.ErrorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * This automatically selects http vs. https
 */
class HttpPostJson(url: String, jsonObject: JSONObject) {

    val deferred = CoroutineScope(Dispatchers.IO).async {
        val url = ServiceHosts.reach(url)
        if (url.startsWith("https://")) {
            HttpFetch.postJson(url, jsonObject)
        } else {
            try {
                HttpPostPlain.postJson(url, jsonObject)
            } catch (e: Exception) {
                // Plain http failed: retry the same address over https
                val replacedUrl = url.replaceFirst(Regex("^http://"), "https://")
                val message = e.toString() + " <<FailOver>> " + url + " -> " + replacedUrl
                ErrorReporter.handler?.log(LogLevel.WARN, "Http", message)
                try {
                    HttpFetch.postJson(replacedUrl, jsonObject)
                } catch (e2: Exception) {
                    // The first failure rides along as suppressed, so the thrown error carries
                    // both causes.
                    e2.addSuppressed(e)
                    throw e2
                }
            }
        }
    }

    /**
     * Blocks the calling thread until the request ends; any exception from the request is rethrown
     * here.
     */
    fun getResponse(): String = runBlocking { deferred.await() }

    /** Suspends until the request finishes (the form used inside coroutines). */
    suspend fun send(): String = deferred.await()
}
