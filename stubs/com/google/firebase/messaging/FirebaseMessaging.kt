// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): contacts
// nothing. The push token is made once per install and kept in preferences; g = setAutoInitEnabled.
package com.google.firebase.messaging

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.e_2
import java.util.UUID

class FirebaseMessaging private constructor() {
    /** The token of this install, completed on the main looper. */
    val token: Task<String>
        get() {
            val task = e_2<String>()
            val context = applicationContext()
            if (context == null) {
                task.u(IllegalStateException("no application context"))
            } else {
                task.t(tokenOf(context))
            }
            return task
        }

    /** setAutoInitEnabled. */
    fun g(enabled: Boolean) {
        Log.i(TAG, "auto init enabled: $enabled")
    }

    companion object {
        private const val TAG = "FirebaseMessaging"
        private val INSTANCE = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = INSTANCE

        @Synchronized
        private fun tokenOf(context: Context): String {
            val prefs = context.getSharedPreferences("stub_firebase_messaging", Context.MODE_PRIVATE)
            return prefs.getString("token", null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString("token", it).apply()
            }
        }

        private fun applicationContext(): Context? = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        } catch (e: Exception) {
            null
        }
    }
}
