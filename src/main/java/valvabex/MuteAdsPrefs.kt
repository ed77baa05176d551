package valvabex

import android.content.Context
import app.prefs.AbstractSharedPreferences

class MuteAdsPrefs private constructor(context: Context) :
    AbstractSharedPreferences(context, "MuteAdsSharedPrefs") {
    /** The context the preferences were opened with (the settings dialog reopens them with it). */
    val context: Context = context.applicationContext ?: context

    /** The key AdsController reads the ads-mute setting under. */
    val muteKey: String get() = "MuteAds"

    /** Whether ads play muted, kept under [muteKey]. */
    var isMuted: Boolean
        get() = getBoolean(muteKey, false)
        set(value) = saveBoolean(muteKey, value)

    companion object {
        /** The same instance, in the form the settings dialog calls (as app.ads.AdsPrefs). */
        fun get(context: Context): MuteAdsPrefs = getInstance(context)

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
