package config

import android.content.Context
import app.config.AppConfig
import app.config.ReportData
import app.logging.FirebaseConfig

/**
 * Remote settings of the screens, kept in the app's remote config store and refreshed weekly by
 * the screen render.
 */
class RemoteSettings private constructor(context: Context) {
    /** The store the settings are fetched into and read from. */
    val fetcher: AppConfig = FirebaseConfig.configStore

    /** The exit dialog in its wide form, with the review button; off until the config says so. */
    val isWideLayout: Boolean
        get() = fetcher.getBoolean(WIDE_LAYOUT)

    companion object {
        private val WIDE_LAYOUT = object : ReportData<Boolean> {
            override val name = "WideLayout"
            override val default = false
        }

        @Volatile
        var instance: RemoteSettings? = null

        fun getInstance(context: Context): RemoteSettings = instance ?: synchronized(this) {
            instance ?: RemoteSettings(context).also { instance = it }
        }
    }
}
