/*
 * Keeps the push token in a TokenCache under the key "FisA". onNewToken stores each new token and
 * logs it, while fetchToken only reads that cache. On a miss, fetchToken starts an asynchronous
 * request with a TokenFetchListener and returns null straight away, so callers get a token only
 * once the cache has been filled later.
 */
package com.talderix.firebase

import android.content.Context
import app.analytics.TokenCache
import analytics.TokenFetchListener
import logging.LogLevel
import com.talderix.FirebaseToken
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService

class FirebaseIdService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        val severity = LogLevel.INFO
        val ctx = Logging.getInfoProvider()?.context
        if (ctx != null) {
            // The token is saved only when Logging was given a provider that has a context;
            // otherwise this callback just logs the token from FirebaseToken.
            TokenCache.getInstance(ctx).saveString("FisA", token)
            Logging.logAt(severity, "FirebaseIdService", "FirebaseId onNewToken token|$token")
        }
        Logging.logAt(
            severity,
            "FirebaseIdService",
            "onTokenRefresh " + FirebaseToken.getToken()
        )
    }


    companion object ServiceCompanion {

        fun getToken(context: Context): String? = fetchToken(context)

        /** The id this install is known by in analytics: its push token. */
        fun deviceId(context: Context): String? = fetchToken(context)

        fun fetchToken(context: Context): String? {
            val cache = TokenCache.getInstance(context)
            var fcmToken = cache.getString("FisA", null)

            if (fcmToken == null) {
                // キャッシュミス -> FirebaseMessaging から非同期で取得
                FirebaseMessaging.getInstance()
                    .token
                    .c(TokenFetchListener(context))

            }

            // On a miss this is still null, because the request started above completes later.
            return fcmToken

        }
    }
}
