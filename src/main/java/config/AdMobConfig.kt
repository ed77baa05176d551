package config

/** The mediation networks' name for an AdMob setup. */
typealias AdMobConfig = adsource.AdsSource
