/*
 * Fetches text or an image over plain http through HttpURLConnection. Every request goes through
 * open, which rejects any scheme but http and sets both timeouts. The text requests share get,
 * which adds an optional Authorization header. fetchBitmap decodes the body itself, waits up to 40
 * seconds and does not follow redirects. Each call disconnects in finally, so a thrown error still
 * releases the connection.
 */
package app.plainhttp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain-http counterpart of app.http.HttpFetch: the same requests, timeouts and error texts over
 * HttpURLConnection, so http:// addresses (the servers on this machine) are reached.
 */
object PlainHttpFetch {

    @JvmStatic
    fun fetchBitmap(url: String): Bitmap {
        val connection = open(url, 40 * 1_000)
        try {
            connection.requestMethod = "GET"
            connection.doInput = true
            connection.useCaches = false
            connection.instanceFollowRedirects = false
            connection.connect()
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.use { input ->
                    BitmapFactory.decodeStream(input)?.let { return it }
                }
                // Reached only when BitmapFactory returns null for data it cannot decode; it
                // reuses the message from a failed open.
                throw IOException("Cannot open connection.")
            } else {
                throw IOException("HTTP error code: ${connection.responseCode}")
            }
        } finally {
            connection.disconnect()
        }
    }

    @JvmStatic
    fun fetchText(url: String): String = get(url, null)

    @JvmStatic
    fun fetchWithBasicAuth(url: String, username: String, password: String): String {
        // NO_WRAP keeps the header value free of line breaks; for example, user "a" with password
        // "b" encodes the bytes of "a:b".
        val auth = Base64.encodeToString("$username:$password".toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        return get(url, "Basic $auth")
    }

    private fun get(url: String, authorization: String?): String {
        val connection = open(url, 20 * 1_000)
        try {
            // A null authorization sends the request with no Authorization header, which is how
            // fetchText uses this method.
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization)
            }
            connection.requestMethod = "GET"
            connection.doInput = true
            connection.useCaches = false
            connection.connect()
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                return connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                throw IOException("HTTP error code: ${connection.responseCode}")
            }
        } finally {
            connection.disconnect()
        }
    }

    /** Opens a plain http connection; any other scheme fails as HttpFetch does for non-https. */
    @JvmStatic
    fun open(url: String, timeoutMillis: Int): HttpURLConnection {
        val u = URL(url)
        if (u.protocol != "http") throw IOException("Cannot open connection.")
        // The safe cast turns any connection type other than HttpURLConnection into the same
        // IOException as a wrong scheme.
        val connection = u.openConnection() as? HttpURLConnection ?: throw IOException("Cannot open connection.")
        connection.readTimeout = timeoutMillis
        connection.connectTimeout = timeoutMillis
        return connection
    }
}
