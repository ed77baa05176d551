/*
 * Starts a GET of url on the IO dispatcher as soon as the object is built. It then calls callback
 * with the text, or with null after an IOException is logged and reported, on that IO thread. The
 * job field lets callers cancel or join the request.
 */
package app.web

import logging.LogLevel
import app.error2.ErrorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

class HttpGetCallback(url: String, callback: (String?) -> Unit) {

    @JvmField
    val job = CoroutineScope(Dispatchers.IO).launch {
        val text = try {
            HttpGet.fetchText(url)
        } catch (e: IOException) {
            val message = e.toString()
            ErrorReporter.handler?.log(LogLevel.ERROR, "HttpGetCallback", message)
            ErrorReporter.handler?.onError(e)
            null
        }
        callback(text)
    }
}
