/*
 * Gives one shared preferences object over the "setting" store and loads typefaces from the app
 * assets. getInstance builds the instance once with double-checked locking on the companion, so
 * the first Context passed builds it and later ones are ignored. get, from, getPrefs and
 * getPreferences all return that instance, and getTypeface forwards to loadFont.
 */
package app.screen

import android.content.Context
import android.graphics.Typeface
import app.prefs.AbstractSharedPreferences
import com.talderix.firebase.Logging
import java.io.File

class FontSettings private constructor(context: Context) : AbstractSharedPreferences(context, "setting") {
    companion object {
        @Volatile
        private var instance: FontSettings? = null

        fun loadFont(ctx: Context, fontName: String): Typeface {
            // Reads "font/<name>" from assets, so "NotoSans-Regular.ttf" becomes
            // "font/NotoSans-Regular.ttf". Any failure is reported and Typeface.DEFAULT is
            // returned instead of an exception.
            return try {
                val fontPath = "font" + File.separator + fontName
                Typeface.createFromAsset(ctx.assets, fontPath)
            } catch (e: Exception) {
                Logging.report(e)
                Typeface.DEFAULT
            }
        }

        fun getInstance(context: Context): FontSettings = instance ?: synchronized(this) {
            instance ?: FontSettings(context).also{ instance = it }
        }

        /** The names the screens use for getInstance and loadFont. */
        fun get(context: Context): FontSettings = getInstance(context)

        fun from(context: Context): FontSettings = getInstance(context)

        fun getPrefs(context: Context): FontSettings = getInstance(context)

        fun getPreferences(context: Context): FontSettings = getInstance(context)

        fun getTypeface(ctx: Context, fontName: String): Typeface = loadFont(ctx, fontName)
    }
}
