package app.http

import android.graphics.Bitmap
import org.json.JSONObject
import app.http.fetchBitmap as httpsFetchBitmap
import app.http.fetchText as httpsFetchText
import app.http.fetchWithBasicAuth as httpsFetchWithBasicAuth
import app.http.postJson as httpsPostJson

/**
 * The functions of HttpFetch.kt as an object, so that Kotlin callers reach them as
 * `HttpFetch.fetchText(..)` (they import this object under that name; Java keeps the file facade).
 */
object HttpsFetch {
    @JvmStatic
    fun fetchBitmap(url: String): Bitmap = httpsFetchBitmap(url)

    @JvmStatic
    fun fetchText(url: String): String = httpsFetchText(url)

    @JvmStatic
    fun fetchWithBasicAuth(url: String, username: String, password: String): String =
        httpsFetchWithBasicAuth(url, username, password)

    @JvmStatic
    fun postJson(url: String, jsonObject: JSONObject): String = httpsPostJson(url, jsonObject)
}
