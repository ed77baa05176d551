package app.ads

import android.content.Context
import app.screen.FontSettings

/**
 * Saves the sound-effect volume (a VolumeSetting ordinal) to the settings file, where
 * LowQualityPref reads it.
 */
class SaveQualityLevel(private val context: Context) : (Int) -> Unit {
    override fun invoke(ordinal: Int) {
        FontSettings.getInstance(context).saveInt(LowQualityPref.KEY, ordinal)
    }
}
