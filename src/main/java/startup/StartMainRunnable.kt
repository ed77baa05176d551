package startup

import android.app.Activity
import android.content.Intent
import android.view.View
import app.screen.App
import com.talderix.easysudoku.core.MainActivity
import com.talderix.easysudoku.splash.SplashScreenActivity
import com.talderix.firebase.Logging
import logging.LogLevel

/**
 * Posted by the splash once its logo was drawn: keeps the size the splash view had as the screen
 * size, opens the main activity (or the launch target, when one is set) and closes the splash.
 */
class StartMainRunnable(private val view: View, private val width: Int, private val height: Int) : Runnable {
    override fun run() {
        // The logo view is made on the application context; the splash it belongs to is its activity.
        val activity = (view as? SplashScreenActivity.CiLogoView)?.activity ?: view.context as Activity
        if (activity.isFinishing) {
            Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "StartMainRunnable: splash already finishing")
            return
        }
        val app = App.instance
        app.screenSize = Pair(width, height)
        val target = app.launchTarget ?: MainActivity::class.java
        activity.startActivity(Intent(activity, target))
        // No transition animation, as when the splash opened.
        activity.overridePendingTransition(0, 0)
        activity.finish()
        Logging.logAt(LogLevel.INFO, "SplashScreenActivity", "StartMainRunnable ${width}x$height -> ${target.simpleName}")
    }
}
