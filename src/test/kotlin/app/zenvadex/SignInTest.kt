package app.zenvadex

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import app.screen.App
import com.talderix.easysudoku.core.AppDriver
import com.talderix.easysudokudiagonal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Sign-in from the settings' sign-in dialog (the sign-in activity answered as a user picking an account), a clear
 * made while signed out submitted with the rankings, the play saved to the cloud stand-in and loaded back in the
 * cloud-sync dialog, and sign-out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignInTest {
    @Test
    fun aPickedAccountSignsInSubmitsTheClearsAndTheCloudSaveComesBack() {
        val app = AppDriver().startToHomeMenu()
        val main = app.main
        val dialogs = app.render.dialogScreen
        val game = app.render.gameScreen
        val services = app.render._gameServices
        val property = App.instance.propertyData

        // a clear while signed out, by touches (the server time comes from the servers' stand-in AppDriver starts)
        app.toSlotList().playSlot()
        app.solveByTouches()
        assertTrue(app.framesUntil { dialogs.resultDialog.isShown() })
        assertFalse(services.isSignedIn())
        dialogs.resultDialog.let { app.tapOn(it, it.closeButton) }
        assertTrue(app.framesUntil { !game.isActive() })

        // settings, the sign-in row, the sign-in button: the sign-in activity is answered with a picked account
        val signIn = dialogs.gameServicesDialog
        assertTrue(app.framesUntil { !dialogs.isActive() })
        app.openSettings()
        app.tapOn(dialogs.settingDialog, dialogs.settingDialog.gameServicesButton)
        app.tapOn(signIn, signIn.signInButton)
        val asked = shadowOf(main).nextStartedActivityForResult
        assertEquals(9001, asked.requestCode)
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@mail.example"))
        assertTrue(app.framesUntil { signIn.signedIn && !signIn.signInRequested && services.isSignedIn() })

        // rankings: the clear is counted and submitted, the leaderboards are shown
        app.tapOn(signIn, signIn.achievementsButton)
        assertEquals(5001, shadowOf(main).nextStartedActivityForResult.requestCode)
        val scores = main.getSharedPreferences("leaderboards_standin", 0)
        assertEquals(1L, scores.getLong("player@mail.example/" + main.getString(R.string.leaderboard_cleared_games), 0L))

        // sync now: the cloud is empty, the local play goes up
        synchronized(property) { property.jewel = 1234 }
        app.tapOn(signIn, signIn.syncButton)
        assertTrue(app.framesUntil { services.lastSyncTime > 0 && !app.render.lockScreen.isShown() })

        // the local data cleared, sync now: the cloud record is chosen in the sync dialog and confirmed
        synchronized(property) { property.jewel = 0 }
        GpgsPrefs.get(main).commitLong("updateTime", 0L)
        app.tapOn(signIn, signIn.syncButton)
        val scene = dialogs.syncDialog
        assertTrue(app.framesUntil { scene.isShown() })
        app.tapOn(scene, scene.cloudToLocalButton)
        app.tapOn(scene, scene.okButton)
        app.tapOn(dialogs.syncConfirmDialog, dialogs.syncConfirmDialog.okButton)
        assertTrue(app.framesUntil { property.jewel == 1234 })
        assertEquals(main.getString(R.string.app_sync_success_cloud_to_local), ShadowToast.getTextOfLatestToast())

        // the settings under the closed dialogs still answer: sign-out from their sign-in row
        assertTrue(app.framesUntil { !signIn.isShown() })
        app.tapOn(dialogs.settingDialog, dialogs.settingDialog.gameServicesButton)
        app.tapOn(signIn, signIn.signInButton)
        assertTrue(app.framesUntil { !signIn.signedIn && !services.isSignedIn() })
    }
}
