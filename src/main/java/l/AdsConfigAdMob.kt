package l

/** AbstractAdMob's name for an AdMob setup. */
typealias AdsConfigAdMob = adsource.AdsSource
