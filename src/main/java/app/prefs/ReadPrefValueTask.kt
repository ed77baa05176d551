/*
 * Returns null when the preferences file cannot be opened, otherwise the stored string for key or
 * default.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

fun readPrefValue(pref: AbstractSharedPref, context: Context, key: String?, default: String?): String? {
    val pref2: SharedPreferences? = AbstractSharedPref.getPreferences(pref, context)
    return pref2?.getString(key, default)
}
