package app.ads

/**
 * The ads-mute preferences under the name the settings dialog writes them by: the same store and
 * key ("MuteAds" in MuteAdsSharedPrefs) that AdsController reads.
 */
typealias AdsPrefs = valvabex.MuteAdsPrefs
