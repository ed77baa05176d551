package app.http

import app.plainhttp.PlainHttpFetch
import java.io.IOException
import java.net.HttpURLConnection
import org.json.JSONObject

/**
 * Plain-http counterpart of [postJson]: posts the JSON as UTF-8 and returns the body of a 200
 * answer.
 */
object HttpPostPlain {
    @JvmStatic
    fun postJson(url: String, jsonObject: JSONObject): String {
        val body = jsonObject.toString().toByteArray(Charsets.UTF_8)
        val connection = PlainHttpFetch.open(url, 20 * 1_000)
        try {
            connection.requestMethod = "POST"
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            // Fixed-length mode needs the byte count rather than the character count, so the body
            // is encoded first, and the write below must send exactly that many bytes.
            connection.setFixedLengthStreamingMode(body.size)
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.connect()
            connection.outputStream.use { it.write(body); it.flush() }
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                return connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                throw IOException("HTTP error code: ${connection.responseCode}")
            }
        } finally {
            connection.disconnect()
        }
    }
}
