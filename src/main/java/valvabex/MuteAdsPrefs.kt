package valvabex

import android.content.Context
import app.prefs.AbstractSharedPreferences

class MuteAdsPrefs private constructor(context: Context) :
    AbstractSharedPreferences(context, "MuteAdsSharedPrefs") {
    /** The context the preferences were opened with (the settings dialog reopens them with it). */
    val context: Context = context.applicationContext ?: context

    /** The key AdsController reads the ads-mute setting under. */
    val muteKey: String get() = "MuteAds"

    /**
     * Whether ads play muted: read from [muteKey] when the store opens; the settings dialog sets
     * it and then saves it under [muteKey] itself (the store writes on its own thread, so a value
     * read back from it at once could still be the old one).
     */
    var isMuted: Boolean = getBoolean(muteKey, false)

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
