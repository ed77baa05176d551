package app.ads

import android.app.Activity
import app.cloudsync.ZenvaDexSync
import app.screen.ScreenRender
import app.zenvadex.GameServicesManager

/**
 * Builds the Play Games manager of the main screen: the render reports its errors, the sign-in
 * dialog follows the sign-in state, and the saved game is synced as the cloud save [SAVE_NAME].
 */
object SnapshotServicesFactory : (Activity, ScreenRender) -> GameServicesManager {
    /** Name of the cloud save (snapshot) of the game data. */
    const val SAVE_NAME = "sudoku_save"

    override fun invoke(activity: Activity, screenRender: ScreenRender): GameServicesManager =
        GameServicesManager(
            activity,
            screenRender,
            screenRender.dialogScreen.gameServicesDialog,
            SAVE_NAME,
            ZenvaDexSync(screenRender)
        )
}
