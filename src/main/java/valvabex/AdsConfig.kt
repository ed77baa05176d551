package valvabex

import adsource.AdsSource
import android.content.Context
import credentials.AppCredentials
import db.UploadTask
import migration.MigrationHandler
import network.NetworkProvider

/**
 * Settings and hooks for the ad layer. Every nullable member may be absent, so readers must handle
 * null. configDataRaw and the function hooks are always required.
 */
class AdsConfig(
    val callback: AdsCallback?,
    val isTestMode: Boolean,
    val isJapanLocale: Boolean,
    val appId :String?,
    val countryCode :String?,
    val country :String?,
    val configDataRaw :String,
    val placementId: String?,
    val placementName: String?,
    val saveJewelMax :Int,
    val saveJewel: (Context, Int) -> Pair<String, String>,
    val getLife: () -> Int,
    val getTokenCache: (Context) -> String,
    val adnList : Array<String>,
    val primaryAds: AdsSource,
    val secondaryAds: AdsSource,
    val tertiaryAds: AdsSource,
    val rewardAds: MigrationHandler,
    val analytics: AppCredentials,
    val logger: UploadTask,
    val storage: Triple<String?, String, Array<ZoneConfig>>,
    val networkProvider: NetworkProvider,
    /** Remote "AdnConfigTier": "suffix:country,country;..." picks the tier's "_adn_t<suffix>.txt". */
    val appConfigFileRaw: String = "",
) {
    /** File-name prefix of this country's ad config files, after [configDataRaw]. */
    val countryCtx: String get() = country ?: countryCode ?: ""
    val debugMode: Boolean get() = isTestMode
    val isDebug: Boolean get() = isTestMode
    val tokenCacheProvider: (Context) -> String get() = getTokenCache
    val lifeProvider: () -> Int get() = getLife
    val network: NetworkProvider get() = networkProvider

    /** The networks' names for the constructor values of AdNetworkBase. */
    val appName: AdsCallback? get() = callback
    val eventLogger: (Context, Int) -> Pair<String, String> get() = saveJewel
    val consentSettings: Int get() = saveJewelMax

    /** Base URL and Basic-auth pair of the AdMob unit files (RisDelivery). */
    val configName: String get() = appId ?: ""
    val configVersion: String? get() = placementId
    val configDefaults: String? get() = placementName
}
