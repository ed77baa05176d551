package app.ads

import android.content.Context
import app.screen.FontSettings

/**
 * The saved "explain again" flag of the CRBE (candidate removal) confirmation ("PrK1_Q" of the
 * settings file), read on each call. ConfirmScreen saves it under the same key.
 */
class PrefFlagQ(private val context: Context) : () -> Boolean {
    override fun invoke(): Boolean = FontSettings.getInstance(context).getBoolean("PrK1_Q", true)
}
