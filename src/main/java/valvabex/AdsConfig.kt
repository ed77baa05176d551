package valvabex

import adsource.AdsSource
import android.content.Context
import app.config.TaggedHolder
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
    val primaryAds: AdsSource?,
    val secondaryAds: AdsSource?,
    val tertiaryAds: AdsSource?,
    val rewardAds: MigrationHandler?,
    val analytics: AppCredentials?,
    val logger: UploadTask?,
    val storage: TaggedHolder<*>?,
    val networkProvider: NetworkProvider?,
)
