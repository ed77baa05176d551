/*
 * Makes synchronous HTTPS requests that fetch a bitmap, fetch text with or without Basic
 * authentication, or post a JSON body. Each returns the response on status 200 and throws
 * IOException otherwise. Every function opens its own connection, sets timeouts and caching before
 * connect, then reads the response code. A finally block then closes the input stream and
 * disconnects. No state is shared between calls.
 */
@file:JvmName("HttpFetch")

package app.http

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Base64
import java.io.DataOutputStream
import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

fun fetchBitmap(url: String): Bitmap {
    // as? yields null when the URL does not open an HTTPS connection, such as plain http, which
    // falls through to the elvis throw.
    val connection = URL(url).openConnection() as? HttpsURLConnection
    return connection?.let {
        try {
            // Timeouts are in milliseconds, so 40 * 1_000 gives 40 seconds each for connecting and
            // reading.
            it.readTimeout = 40 * 1_000
            it.connectTimeout = 40 * 1_000
            it.requestMethod = "GET"
            it.doInput = true
            it.useCaches = false
            // With redirects off, a 3xx response reaches the else branch and throws with that
            // code.
            it.instanceFollowRedirects = false
            it.connect()

            if (it.responseCode == HttpsURLConnection.HTTP_OK) {
                // The return inside use leaves fetchBitmap directly; if decodeStream gives null,
                // execution falls through to the throw below.
                it.inputStream.use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)?.let { bitmap ->
                        // Bitmap decoding successful.
                        return bitmap
                    }
                }
                throw IOException("Cannot open connection.")
            } else {
                throw IOException("HTTP error code: ${it.responseCode}")
            }
        } finally {
            // runCatching keeps a failing inputStream lookup or close, for example after an error
            // status, from replacing the exception already being thrown.
            runCatching { it.inputStream?.close() }
            it.disconnect()
        }
    } ?: throw IOException("Cannot open connection.")

}

fun fetchText(url: String): String {
    val connection = URL(url).openConnection() as? HttpsURLConnection
    return connection?.let {
        try {
            it.readTimeout = 20 * 1_000
            it.connectTimeout = 20 * 1_000
            it.requestMethod = "GET"
            it.doInput = true
            it.useCaches = false
            it.connect()
            if (it.responseCode == HttpsURLConnection.HTTP_OK) {
                // return@let makes the read text the value of let and thus of fetchText.
                return@let it.inputStream.bufferedReader().use { reader -> reader.readText() }
            } else {
                throw IOException("HTTP error code: ${it.responseCode}")
            }
        } finally {
            runCatching { it.inputStream?.close() }
            it.disconnect()
        }
    } ?: throw IOException("Cannot open connection.")
}

fun fetchWithBasicAuth(url: String, username: String, password: String): String {
    val connection = URL(url).openConnection() as? HttpsURLConnection
    return connection?.let { conn ->
        try {
            val authString = "$username:$password"

            val authStringEnc =
                Base64.encodeToString(authString.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            // The header is set before connect, since request properties cannot change once
            // connected.
            conn.setRequestProperty("Authorization", "Basic $authStringEnc")
            conn.readTimeout = 20 * 1_000
            conn.connectTimeout = 20 * 1_000
            conn.requestMethod = "GET"
            conn.doInput = true
            conn.useCaches = false

            conn.connect()

            if (conn.responseCode == HttpsURLConnection.HTTP_OK) {
                conn.inputStream.bufferedReader().use { reader -> reader.readText() }
            } else {
                throw IOException("HTTP error code: ${conn.responseCode}")
            }
        } finally {
            runCatching { conn.inputStream?.close() }
            conn.disconnect()
        }
    } ?: throw IOException("Cannot open connection.")
}

fun postJson(url: String, jsonObject: JSONObject): String {
    // Length is counted in UTF-8 bytes, not characters: {"a":"é"} is 9 characters but 10 bytes.
    val urlParameters = jsonObject.toString().toByteArray(Charsets.UTF_8)
    val postDataLength = urlParameters.size
    val connection = URL(url).openConnection() as? HttpsURLConnection
    return connection?.let {
        try {
            it.readTimeout = 20 * 1_000
            it.connectTimeout = 20 * 1_000
            it.requestMethod = "POST"
            it.doInput = true
            it.doOutput = true
            it.useCaches = false
            // Fixed-length mode sends the body as it is written instead of buffering it, so the
            // bytes written must match postDataLength exactly.
            it.setFixedLengthStreamingMode(postDataLength)
            it.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Older platforms get a non-persistent connection.
                it.setRequestProperty("Connection", "close")
            }
            it.connect()

            // The body is written and its stream closed before responseCode is read, because
            // reading the code completes the request.
            DataOutputStream(it.outputStream).use { dataOutputStream ->
                dataOutputStream.write(urlParameters)
                dataOutputStream.flush()
            }

            if (it.responseCode == HttpsURLConnection.HTTP_OK) {
                return@let it.inputStream.bufferedReader().use { reader -> reader.readText() }
            } else {
                throw IOException("HTTP error code: ${it.responseCode}")
            }
        } finally {
            runCatching { it.inputStream?.close() }
            it.disconnect()
        }
    } ?: throw IOException("Cannot open connection.")
}
