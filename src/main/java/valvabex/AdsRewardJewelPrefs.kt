/*
 * Holds one lazily created preferences store, backed by the file "AdsRewardJewelSharedPrefs", for
 * the whole process.
 */
package valvabex

import android.content.Context
import app.prefs.AbstractSharedPreferences

class AdsRewardJewelPrefs private constructor(context: Context) :
    AbstractSharedPreferences(context, "AdsRewardJewelSharedPrefs") {
    companion object {
        /** The same instance, in the form the free-jewels panel calls. */
        fun get(context: Context): AdsRewardJewelPrefs = getInstance(context)


        @Volatile
        private var INSTANCE: AdsRewardJewelPrefs? = null

        /**
         * The null check runs again inside the lock, so two threads racing here still end up
         * sharing a single instance.
         */
        fun getInstance(context: Context): AdsRewardJewelPrefs {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AdsRewardJewelPrefs(context).also {
                    INSTANCE = it
                }
            }
        }
    }
}
