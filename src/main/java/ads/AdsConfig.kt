package ads

import app.property.PropertyData

/**
 * The ads layer's view of the player's property data (remove-ads, stop-ads), set by the screen
 * once the data is loaded. Not the same as valvabex.AdsConfig (the ad networks' settings).
 */
object AdsConfig {
    @Volatile
    @JvmStatic
    var userProperty: PropertyData? = null
}
