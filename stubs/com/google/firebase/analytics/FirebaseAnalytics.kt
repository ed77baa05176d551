// Stand-in for Firebase Analytics (com.google.firebase.analytics): writes events to android.util.Log, sends nothing.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {
    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        Log.i(TAG, "collection enabled: $enabled")
    }

    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "event $name $params")
    }

    fun setUserProperty(name: String, value: String?) {
        Log.i(TAG, "user property $name=$value")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        /**
         * There is no getInstance(Context) as in Firebase; the shown Firebase.analytics extension
         * returns this shared instance.
         */
        internal val INSTANCE = FirebaseAnalytics()
    }
}
