package app.config

import android.content.Context

/**
 * A remote config file of the ad layer: [propFileName] is the file's full address (the ad-config
 * base URL followed by the file name), fetched with HTTP Basic auth as placementId/placementName.
 */
open class MyCustomConfig(
    context: Context,
    propFileName: String,
    placementId: String?,
    placementName: String?
) : AppConfig(context, propFileName, placementId, placementName)
