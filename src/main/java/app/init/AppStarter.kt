/*
 * Starts the analytics SDK with the app component's API key and the Firebase token, and posts a
 * FlurryInitTask to the main looper so the setup runs on the main thread rather than the caller's.
 */
package app.init

import analytics.init.FlurryInitTask
import analytics.init.FlurryLog
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.screen.App
import com.talderix.firebase.FirebaseIdService

object AppStarter {
    @JvmStatic
    fun start(context: Context, enableLog: Boolean) {
        val appComponent = App.instance.getAppComponent()
        val apiKey = appComponent.apiKey
        val token = FirebaseIdService.getToken(context)
        val mainThread = Looper.getMainLooper()
        // The FlurryLog lock only covers posting the task. The task itself runs later on the main
        // thread, outside this lock.
        synchronized(FlurryLog) {
            Handler(mainThread).post(
                FlurryInitTask(
                    FlurryLog,
                    enableLog,
                    token,
                    "4.0.1118",
                    context,
                    apiKey
                )
            )
        }
    }
}
