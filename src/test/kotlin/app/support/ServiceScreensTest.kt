package app.support

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.web.ServiceHosts
import com.sun.net.httpserver.HttpServer
import com.talderix.easysudoku.core.AppDriver
import com.talderix.easysudokudiagonal.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ui.overlay.ResourceLabel
import java.net.InetSocketAddress
import java.util.Collections

/**
 * The service jobs started from the screens as a player starts them (the settings rows, the forms,
 * the dialogs), answered by a server on this machine: ServiceHosts points every host the code names
 * at it before MyApp builds its URLs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServiceScreensTest {
    companion object {
        private lateinit var server: HttpServer
        private lateinit var previousBaseUrl: String
        /** Path -> answer body; each request's path and body are kept in [requests]. */
        private val answers = Collections.synchronizedMap(HashMap<String, String>())
        private val requests = Collections.synchronizedList(ArrayList<Pair<String, String>>())

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                val path = exchange.requestURI.path
                requests += path to exchange.requestBody.bufferedReader().readText()
                val answer = answers[path]
                val body = (answer ?: "").toByteArray()
                exchange.sendResponseHeaders(if (answer == null) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
            previousBaseUrl = ServiceHosts.baseUrl
            ServiceHosts.baseUrl = "http://127.0.0.1:${server.address.port}"
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            ServiceHosts.baseUrl = previousBaseUrl
            server.stop(0)
        }
    }

    /** Starts the app to the home menu and opens the settings with the bottom bar's settings button. */
    private fun openSettings(): AppDriver {
        val app = AppDriver().startToHomeMenu()
        val bar = app.render.bottomNavigation
        bar.onPartTapped(bar.last { it is ResourceLabel } as ResourceLabel)
        app.framesUntil { app.render.dialogScreen.settingDialog.isShown() }
        return app
    }

    private fun waitFor(app: AppDriver, millis: Long = 10_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            app.idleMain()
            Thread.sleep(10)
        }
        return done()
    }

    @Test
    fun licencesRowShowsTheFetchedTextAndPrivacyAndTermsRowsOpenTheirPages() {
        val licences = "The following sets forth attribution notices for third party software.\nLib A: MIT"
        answers["/apps/open_source_licenses.txt"] = licences
        val app = openSettings()
        val main = app.main
        val settings = app.render.dialogScreen.settingDialog

        // the licences row: the panel opens with the title and "loading", then shows the document
        settings.listener!!.dispatch(settings.licensesButton, -1000)
        val panel = main.findViewById<View>(R.id.myTextView)
        val text = main.findViewById<TextView>(R.id.textArea)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(main.getString(R.string.app_open_source_licenses), main.findViewById<TextView>(R.id.myTextViewTittle).text.toString())
        assertTrue(waitFor(app) { text.text.toString() == licences })
        assertTrue(requests.any { it.first == "/apps/open_source_licenses.txt" })
        main.findViewById<View>(R.id.myTextViewBack).performClick()
        assertEquals(View.GONE, panel.visibility)

        // an answer that is not the document (a portal's page) is not shown
        answers["/apps/open_source_licenses.txt"] = "<html>Sign in to the network</html>"
        settings.listener!!.dispatch(settings.licensesButton, -1000)
        assertTrue(waitFor(app) { text.text.toString() == main.getString(R.string.app_network_unavailable) })

        // privacy policy and terms of use open in the browser
        for ((row, url) in listOf(settings.privacyButton to R.string.app_privacy_url, settings.termsButton to R.string.app_terms_url)) {
            settings.listener!!.dispatch(row, -1000)
            val started = shadowOf(main.application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(main.getString(url), started.dataString)
        }
    }
}
