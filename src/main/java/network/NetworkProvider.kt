package network

/**
 * Tapjoy's SDK key and its placement names (interstitial, jewel reward, life reward).
 */
class NetworkProvider(
    val sdkKey: String,
    val interstitialName: String,
    val jewelName: String,
    val lifeName: String
)
