package app.ads

import android.content.Context
import app.screen.FontSettings

/**
 * The saved "explain again" flag of the other confirmations ("PrK1_P" of the settings file), read
 * on each call. ConfirmScreen saves it under the same key.
 */
class PrefFlagP(private val context: Context) : () -> Boolean {
    override fun invoke(): Boolean = FontSettings.getInstance(context).getBoolean("PrK1_P", true)
}
