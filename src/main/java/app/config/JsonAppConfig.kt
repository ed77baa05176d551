/*
 * Keeps configuration as one JSON object; construction blocks on SubInitCoroutine, and parseConfig
 * replaces the object wholesale.
 */
package app.config

import android.content.Context
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

open class JsonAppConfig(context: Context?, url: String, key: String?, secret: String?) : AbstractAppConfig(url, key, secret) {

    @JvmField
    var json = JSONObject()

    init {
        runBlocking {
            SubInitCoroutine(context, this@JsonAppConfig)
        }
    }

    @Synchronized
    final override fun parseConfig(config: String) {
        // Malformed text throws JSONException first, keeping the old object.
        json = JSONObject(config)
    }

}
