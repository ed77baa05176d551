package valvabex

/**
 * AbstractAdMob's name for the interstitial completion history kept by [AdMobRisDelivery].
 */
internal typealias InterstitialHistory = AdMobRisDelivery
