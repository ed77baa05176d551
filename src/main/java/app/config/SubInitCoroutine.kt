package app.config

import android.content.Context

/**
 * Start-up step of a config store: starts reading its cached config file (see
 * AbstractAppConfig.subInit). Without a context there is no cache to read.
 */
fun SubInitCoroutine(context: Context?, config: AbstractAppConfig) {
    if (context != null) {
        config.subInit(context)
    }
}
