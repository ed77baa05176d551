// Stand-in for Flurry's public event API (FlurryAgent.logEvent / isSessionActive / onError) as the
// app names it (flurry.FlurrySession): writes what it is given to android.util.Log, contacts nothing.
package flurry

import android.util.Log
import com.flurry.sdk.a_2

object FlurrySession {
    /** True once the agent was built (AnalyticsAgent.Builder.build). */
    @JvmStatic
    fun isActive(): Boolean = a_2.l().sessionActive

    @JvmStatic
    fun logEvent(eventName: String, parameters: Map<String, String>?) {
        Log.i(a_2.TAG, "logEvent $eventName $parameters")
    }

    @JvmStatic
    fun onError(message: String, errorId: String, throwable: Throwable, parameters: Map<String, String>?) {
        Log.e(a_2.TAG, "onError $errorId $message $parameters", throwable)
    }
}
