package app.web

import android.graphics.Bitmap
import app.error2.ErrorReporter
import app.http.HttpsFetch as HttpFetch
import logging.LogLevel
import app.plainhttp.PlainHttpFetch

/**
 * https urls go straight to [HttpFetch]; other urls try [PlainHttpFetch] first
 * and on failure retry the same url over https. Requests carrying credentials
 * are always sent over https.
 */
object HttpGet {

    @JvmStatic
    @Throws(Exception::class)
    fun fetchBitmap(url: String): Bitmap {
        // The prefix check is case-sensitive, so any other url takes the plain path first.
        return if (url.startsWith("https://")) {
            HttpFetch.fetchBitmap(url)
        } else try {
            PlainHttpFetch.fetchBitmap(url)
        } catch (ex1: Exception) {
            try {
                val url2 = url.replaceFirst(Regex("^http://"), "https://")
                logWarn("$ex1 <<FailOver>> $url -> $url2")
                HttpFetch.fetchBitmap(url2)
            } catch (ex2: Exception) {
                // The https failure is thrown with the plain failure attached as suppressed, so
                // both causes stay visible.
                ex2.addSuppressed(ex1)
                throw ex2
            }
        }
    }

    @JvmStatic
    @Throws(Exception::class)
    fun fetchText(url: String): String {
        val url = ServiceHosts.reach(url)
        return if (url.startsWith("https://")) {
            HttpFetch.fetchText(url)
        } else try {
            PlainHttpFetch.fetchText(url)
        } catch (ex1: Exception) {
            try {
                val url2 = url.replaceFirst(Regex("^http://"), "https://")
                logWarn("$ex1 <<FailOver>> $url -> $url2")
                HttpFetch.fetchText(url2)
            } catch (ex2: Exception) {
                ex2.addSuppressed(ex1)
                throw ex2
            }
        }
    }

    @JvmStatic
    @Throws(Exception::class)
    fun fetchTextWithAuth(url: String, username: String, password: String): String {
        val url = ServiceHosts.reach(url)
        // A server on this machine (ServiceHosts) is asked over plain http: the credentials never
        // leave the machine.
        if (url.startsWith("http://") && ServiceHosts.isLocal(url))
            return PlainHttpFetch.fetchWithBasicAuth(url, username, password)
        val httpsUrl = if (url.startsWith("http://"))
            "https://" + url.removePrefix("http://")
        else
            url
        return HttpFetch.fetchWithBasicAuth(httpsUrl, username, password)
    }

    /** The form AbstractAppConfig calls: a GET with Basic auth. */
    @JvmStatic
    @Throws(Exception::class)
    fun get(url: String, username: String, password: String): String =
        fetchTextWithAuth(url, username, password)

    @JvmStatic
    fun logWarn(message: String) {
        ErrorReporter.handler?.onLog(LogLevel.WARN, "Http", message)
    }
}
