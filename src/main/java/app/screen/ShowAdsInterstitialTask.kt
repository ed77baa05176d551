/*
 * Waits seven seconds for the ads activity, then runs and clears the pending cleared-dialog task
 * and unlocks the screen.
 */
package app.screen

import com.talderix.MyFatalException
import com.talderix.firebase.Logging
import kotlinx.coroutines.delay

internal suspend fun ScreenRender.showAdsInterstitialTask() {
    logInfo("wait for launching ads activity.")
    delay(7000)
    logInfo("trigger to show cleared dialog.")
    // A missing pending task is reported as a crash, but the flow goes on, so the field is still
    // cleared and the screen still unlocked.
    dialogScreen._showClearedDialogTask.also { pendingTask ->
        if (pendingTask == null) {
            Logging.reportCrash(MyFatalException("showClearedDialogAfterInterstitialAds() _showClearedDialogTask is null!!"))
        } else {
            pendingTask.run()
        }
    }
    // Clearing after the run means a later call finds null instead of running the same task again.
    dialogScreen._showClearedDialogTask = null
    delay(10)
    setScreenLock(false, false)
}

/** The task ScreenTask launches (as a coroutine block) to run [showAdsInterstitialTask] for [screen]. */
class ShowAdsInterstitialTask(private val screen: ScreenRender, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = screen.showAdsInterstitialTask()
}
