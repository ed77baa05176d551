// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): writes what it is given to android.util.Log, sends nothing.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    /**
     * Starts false, unlike Crashlytics, which collects by default unless the manifest disables it.
     */
    var isCrashlyticsCollectionEnabled: Boolean = false
        set(value) {
            field = value
            Log.i(TAG, "collection enabled: $value")
        }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        Log.w(TAG, "recordException", throwable)
    }

    fun setUserId(id: String) {
        Log.i(TAG, "userId: $id")
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val INSTANCE = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = INSTANCE
    }
}
