/*
 * Holds one lazily created preferences store, backed by "MaioPlayableSharedPrefs", where
 * MaioPlayableManager keeps its ValidTime and InvalidTime marks.
 */
package valvabex

import android.content.Context
import app.prefs.AbstractSharedPreferences

class MaioPlayablePrefs private constructor(context: Context) :
    AbstractSharedPreferences(context, "MaioPlayableSharedPrefs") {

    companion object {
        @Volatile
        private var INSTANCE: MaioPlayablePrefs? = null
        /**
         * The second check inside the lock keeps racing first calls from creating two stores.
         */
        fun getInstance(context: Context): MaioPlayablePrefs {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: MaioPlayablePrefs(context).also {
                    INSTANCE = it
                }
            }
        }
    }
}
