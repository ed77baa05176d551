/*
 * Base for a named SharedPreferences file, which the helpers in this package open through
 * getPreferences; that function reports any failure to open the file as a RuntimeException and
 * returns null.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.error2.ErrorReporter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

abstract class AbstractSharedPref(val fileName: String) {
    /**
     * Each instance creates its own single-thread executor, so coroutines dispatched here run one
     * at a time in submission order.
     */
    val dispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    companion object {
        @JvmStatic
        fun getPreferences(pref: AbstractSharedPref, context: Context): SharedPreferences? {
            try {
                return context.getSharedPreferences(pref.fileName, Context.MODE_PRIVATE)
            } catch (e: Exception) {
                (RuntimeException("Caught Exception [$e]")).let { ex ->
                    ex.addSuppressed(e)
                    ErrorReporter.reporter?.report(ex)
                }
                return null
            }

        }
    }
}
