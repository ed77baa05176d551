package com.talderix.easysudokudiagonal.core

import android.os.Looper
import com.talderix.easysudoku.core.AppDriver
import com.talderix.FirebaseLog
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * J42: a crash on one of the app's threads goes through the handler MyApp installs: it is logged and
 * reported through Crashlytics, the player is told, and the handler that was there before gets it too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CrashHandlerTest {
    companion object {
        /** What the system's handler (the one before MyApp's) was handed. */
        val previous = ArrayList<Throwable>()
        private var saved: Thread.UncaughtExceptionHandler? = null

        @BeforeClass
        @JvmStatic
        fun systemHandler() {
            saved = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(previous) { previous += e } }
        }

        @AfterClass
        @JvmStatic
        fun restore() = Thread.setDefaultUncaughtExceptionHandler(saved)
    }

    private fun crashlytics() = ShadowLog.getLogsForTag("FirebaseCrashlytics")

    private fun until(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(what, System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun anUncaughtCrashIsReportedThePlayerToldThePreviousHandlerGetsItAndTheNextStopSendsItsTimings() {
        val context = RuntimeEnvironment.getApplication()
        val app = AppDriver().startToHomeMenu()
        // the ads consent of the start turns crash reporting on
        until("reporting on") { crashlytics().any { it.msg == "collection enabled: true" } }
        ShadowLog.clear()

        val crash = IllegalStateException("crash on a worker")
        val worker = Thread { throw crash }
        worker.start()
        worker.join()
        // logged and recorded through Crashlytics, then handed on to the handler that was there before
        assertTrue(crashlytics().any { "%%% Uncaught Exception %%%" in it.msg })
        assertTrue(crashlytics().any { it.msg == "recordException" && it.throwable === crash })
        assertEquals(listOf<Throwable>(crash), synchronized(previous) { previous.toList() })
        // the player is told
        until("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(R.string.app_runtime_exception), ShadowToast.getTextOfLatestToast())

        // with a crash pending, the next stop of the screens sends its timings along, once
        assertTrue(Logging.crashPending)
        app.mainController.pause().stop()
        assertTrue(crashlytics().any { it.msg == "recordException" && it.throwable is FirebaseLog && "LoggingOnStop" in it.throwable.message!! })
        assertFalse(Logging.crashPending)
        // the toast's looper thread would end with the process; here it is ended by hand
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() && it.thread.name.startsWith("DefaultDispatcher") }.forEach { it.quitSafely() }
    }
}
