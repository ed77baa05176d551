package app.ads

import android.content.Context
import app.screen.FontSettings
import app.sound.VolumeSetting

/**
 * Reads the saved sound-effect volume (a VolumeSetting ordinal) from the settings file; HIGH
 * until one is saved.
 */
class LowQualityPref(private val context: Context) : () -> Int {
    override fun invoke(): Int = FontSettings.getInstance(context).getInt(KEY, VolumeSetting.HIGH.ordinal)

    companion object {
        /** Settings-file key of the sound-effect volume, shared with SaveQualityLevel. */
        const val KEY = "PrK1_C"
    }
}
