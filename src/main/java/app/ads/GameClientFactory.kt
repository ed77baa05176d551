package app.ads

import android.app.Activity
import app.feature.ScreenFeature
import app.screen.ScreenRender
import app.ui2.ToastUtil
import com.talderix.easysudokudiagonal.R

/**
 * Builds the survey service of the main screen: it keeps the activity, and when no survey is
 * available the user is told to try again later.
 */
object GameClientFactory : (Activity, ScreenRender) -> ScreenFeature {
    override fun invoke(activity: Activity, screenRender: ScreenRender): ScreenFeature {
        val feature = ScreenFeature(activity)
        feature.listener = ScreenFeature.Listener {
            feature.log("survey unavailable")
            feature.activity?.let { ToastUtil.show(it, R.string.app_try_again_later) }
        }
        return feature
    }
}
