package valvabex

import android.content.Context
import app.prefs.AbstractSharedPreferences

class MuteAdsPrefs private constructor(context: Context) :
    AbstractSharedPreferences(context, "MuteAdsSharedPrefs") {
    companion object {
        @Volatile
        private var INSTANCE: MuteAdsPrefs? = null
        /**
         * Volatile field plus re-check inside the lock yields one instance; later calls ignore
         * their context argument.
         */
        fun getInstance(context: Context): MuteAdsPrefs {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: MuteAdsPrefs(context).also {
                    INSTANCE = it
                }
            }
        }
    }
}
