package config

import android.content.Context
import com.talderix.firebase.Logging
import logging.LogLevel

/**
 * Told when a weekly fetch of the remote settings ends: whether a fetch was done and whether it
 * succeeded. The new values are read from the store when next needed.
 */
class RemoteSettingsFetchCallback(private val settings: RemoteSettings, private val context: Context) :
    (Boolean, Boolean) -> Unit {
    override fun invoke(fetched: Boolean, success: Boolean) {
        Logging.logAt(LogLevel.INFO, "RemoteSettings",
            "fetch done:$fetched success:$success wideLayout:${settings.isWideLayout}")
    }
}
