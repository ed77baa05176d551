/*
 * Gives one shared preferences object over the "reviewSetting" store, built once with
 * double-checked locking by the first Context passed; get returns the same instance.
 */
package app.screen

import android.content.Context
import app.prefs.AbstractSharedPreferences

class ReviewSettings private constructor(context: Context) : AbstractSharedPreferences(context, "reviewSetting") {
    companion object {
        @Volatile
        private var INSTANCE: ReviewSettings? = null

        fun getInstance(context: Context): ReviewSettings = INSTANCE ?: synchronized(this) {
            INSTANCE ?: ReviewSettings(context).also { INSTANCE = it }
        }

        fun get(context: Context): ReviewSettings = getInstance(context)
    }
}
