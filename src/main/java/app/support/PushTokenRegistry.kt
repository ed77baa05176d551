package app.support

import app.collections.LruCache
import app.screen.App
import com.talderix.firebase.FirebaseIdService
import com.talderix.firebase.Logging
import app.logging.FirebaseConfig

/**
 * Records whether the current token from FirebaseIdService appears in the
 * comma-separated list read from FirebaseConfig, and holds a cache of up to
 * 100 entries.
 */
class PushTokenRegistry(@Suppress("UNUSED_PARAMETER") marker: Any?) {

    /**
     * Evaluated once at construction, so later token or config changes are not seen. A null token
     * gives false.
     */
    @JvmField
    val tokenMatched = matchesRegisteredToken()

    @JvmField
    val tokenCache: Map<Long, String> = LruCache(100)

    private fun matchesRegisteredToken(): Boolean {
        try {
            val currentToken = FirebaseIdService.getToken(App.getInstance().application())
                ?: return false
            val storedTokens = FirebaseConfig.getString(FirebaseConfig.logStoreToken)
                .split(",")
            // Exact match with no trimming: in "a, b" the entry is " b", which never equals "b".
            return storedTokens.any { token -> token == currentToken }
        } catch (e: Exception) {
            Logging.reportException(e)
        }
        return false
    }

    companion object {
        @JvmField
        @Volatile
        var instance: PushTokenRegistry? = null

    }
}
