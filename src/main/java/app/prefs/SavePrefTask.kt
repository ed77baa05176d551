/*
 * Writes one string synchronously with commit and reports a SharedPrefException naming key and
 * value when the file cannot be opened or commit returns false.
 */
package app.prefs

import android.content.Context
import app.error2.ErrorReporter
import com.talderix.sharedpref.SharedPrefException

fun savePrefValue(pref: AbstractSharedPref, context: Context, key: String, value: String) {
    val editor = AbstractSharedPref.getPreferences(pref, context)?.edit()
    editor?.putString(key, value)
    // a missing editor counts as a failed save
    if (editor == null || !editor.commit()) {
        ErrorReporter.reporter?.report(SharedPrefException("save failed k:$key v:$value"))
    }
}
