package credentials

/**
 * Chartboost's app id and app signature.
 */
class AppCredentials(val appId: String, val appSignature: String)
