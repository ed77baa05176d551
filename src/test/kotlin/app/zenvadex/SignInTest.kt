package app.zenvadex

import android.app.Activity
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Sign-in through GameServicesManager with the sign-in stand-in: the silent sign-in fails, the
 * interactive one (request 9001, handled as MainActivity.onActivityResult does) answers
 * "not signed in" (status 4), and the manager ends signed out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignInTest {
    private class Listener : SignInListener, ErrorCallback {
        var signedOut = 0
        var signedIn = 0
        val errors = ArrayList<Int>()
        override fun onStatus(msg: String?) {}
        override fun onSignedIn() { signedIn++ }
        override fun onSignedOut() { signedOut++ }
        override fun onHttpError(message: String, status: Int, exception: Exception?) { errors += status }
    }

    @Test
    fun signInAnswersNotSignedIn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = Listener()
        val manager = GameServicesManager(activity, listener, listener, "sudoku_save", null)

        // auto sign-in on: a failed silent sign-in falls back to the sign-in screen
        manager.autoSignIn = true
        manager.signInSilently(0)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(9001, started.requestCode)
        assertEquals(1, manager.signInRetries)

        // the sign-in screen's answer, as MainActivity.onActivityResult(9001) reads it
        val task = GoogleSignIn.getSignedInAccountFromIntent(null)
        try {
            task.getResult(ApiException::class.java)
            fail("signed in")
        } catch (e: ApiException) {
            assertEquals(GoogleSignIn.SIGN_IN_REQUIRED, e.statusCode)
            manager.onDisconnected2()
            manager.handleException2(e, e.message ?: "", true)
        }
        assertEquals(listOf(4), listener.errors)
        assertEquals(1, listener.signedOut)
        assertEquals(0, listener.signedIn)
        assertFalse(manager.isSignedIn())

        // auto sign-in off: the silent failure just signs out, no sign-in screen
        manager.autoSignIn = false
        manager.signInSilently(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(2, listener.signedOut)
        assertTrue(listener.errors.size == 1)
    }
}
