package valvabex

/**
 * Debug-mode holder of the ad layer: a debug AdsController resets it and sets the flag again, so
 * the flag always comes from the latest debug controller.
 */
class AdManager private constructor(val debugMode: Boolean) {
    companion object {
        @Volatile
        @JvmStatic
        var instance: AdManager? = null

        @JvmStatic
        fun setDebugMode(debugMode: Boolean) {
            instance = AdManager(debugMode)
        }
    }
}
