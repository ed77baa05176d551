package app.core

import android.content.Context
import app.screen.FontSettings

/**
 * The game's "setting" preferences (the PrK* keys), as the game screen writes them.
 */
class Prefs private constructor(private val settings: FontSettings) {

    fun putBoolean(key: String, value: Boolean) = settings.saveBoolean(key, value)

    fun putInt(key: String, value: Int) = settings.saveInt(key, value)

    companion object {
        fun of(context: Context): Prefs = Prefs(FontSettings.getInstance(context))
    }
}
