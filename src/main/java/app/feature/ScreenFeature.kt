package app.feature

import android.app.Activity
import com.talderix.firebase.Logging
import logging.LogLevel

/**
 * The survey (offer wall) service of the main screen: holds the activity the surveys open from
 * (cleared when it is destroyed) and the listener told when no survey is available.
 */
class ScreenFeature(var activity: Activity?) {
    fun interface Listener {
        fun onSurveyUnavailable()
    }

    var listener: Listener? = null

    fun log(message: String) {
        Logging.logAt(LogLevel.INFO, "TheoremReach", message)
    }
}
