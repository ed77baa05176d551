/*
 * One lazily built shared-preferences store named FirebaseTokenCache.
 */
package app.analytics

import android.content.Context
import app.prefs.AbstractSharedPreferences

class TokenCache private constructor(context: Context) : AbstractSharedPreferences(context, "FirebaseTokenCache") {
	companion object Factory {
		@Volatile
		private var cachedInstance: TokenCache? = null

		fun getInstance(context: Context): TokenCache = cachedInstance ?: synchronized(this) {
			// The second check under the lock keeps concurrent first callers to one instance.
			// Later calls ignore the context they pass.
			cachedInstance ?: TokenCache(context).also { instance -> cachedInstance = instance }
		}
	}
}
