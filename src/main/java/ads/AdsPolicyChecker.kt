package ads

import android.content.Context
import app.config.MyCustomConfig
import valvabex.AdsConfig

/**
 * The ads policy file of this country ("<configDataRaw><country>_policy.txt" on the ad-config
 * server), checked again at most every [check] interval (MainActivity asks every 3 days, or on
 * every resume when [settings] force it). One checker per process.
 */
class AdsPolicyChecker private constructor(context: Context, config: AdsConfig) :
    MyCustomConfig(
        context,
        propFileName = config.configDataRaw + config.countryCtx + "_policy.txt",
        placementId = config.placementId,
        placementName = config.placementName
    ) {

    /** Debug builds check on every resume. */
    class Settings(val forceCheck: Boolean)

    val settings = Settings(config.debugMode)

    fun check(context: Context, intervalSeconds: Long, callback: (did: Boolean, success: Boolean) -> Unit) {
        fetch(context.applicationContext, intervalSeconds, callback)
    }

    companion object {
        @Volatile
        private var instance: AdsPolicyChecker? = null

        @JvmStatic
        fun getInstance(context: Context, config: AdsConfig): AdsPolicyChecker =
            instance ?: synchronized(this) {
                instance ?: AdsPolicyChecker(context.applicationContext, config).also { instance = it }
            }
    }
}
