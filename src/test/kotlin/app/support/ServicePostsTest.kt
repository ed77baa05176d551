package app.support

import android.os.Build
import android.os.Looper
import app.crash.CrashCompensation
import app.screen.App
import app.screen.Palette
import app.web.HttpGetTask
import app.web.ServiceHosts
import com.sun.net.httpserver.HttpServer
import com.talderix.firebase.FirebaseIdService
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.Base64
import java.util.Collections

/**
 * The feedback form's post and the crash-compensation fetch reach a server on this machine: the
 * hosts the code names are ServiceHosts settings, pointed here before MyApp builds its URLs.
 */
@RunWith(RobolectricTestRunner::class)
class ServicePostsTest {
    companion object {
        private lateinit var server: HttpServer
        private val feedbackBodies = Collections.synchronizedList(ArrayList<String>())
        private val compensationAsks = Collections.synchronizedList(ArrayList<Pair<String, String?>>())
        @Volatile private var feedbackAnswer = "200"

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/apps/module/feedback.php") { exchange ->
                feedbackBodies += exchange.requestBody.bufferedReader().readText()
                val body = feedbackAnswer.toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.createContext("/apps/config/easysudokudiagonal/esd1_crash_comp.php") { exchange ->
                compensationAsks += exchange.requestURI.rawQuery to exchange.requestHeaders.getFirst("Authorization")
                val body = "300;Sorry".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
            ServiceHosts.feedback = "http://127.0.0.1:${server.address.port}"
            ServiceHosts.studioConfig = "http://127.0.0.1:${server.address.port}"
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            ServiceHosts.feedback = null
            ServiceHosts.studioConfig = null
            server.stop(0)
        }
    }

    @Test
    fun feedbackIsPostedWithTheFieldsTheFormSends() {
        feedbackBodies.clear()
        runBlocking {
            SubmitFeedbackCoroutine("A", "B12", "The timer stops", "tok-1", "uuid-1", true, null).invoke(this)
        }
        assertEquals(1, feedbackBodies.size)
        val json = JSONObject(feedbackBodies[0])
        assertEquals(Palette.appTitle, json.getString("appID"))
        assertEquals("A_ESD1.1118", json.getString("appID"))
        assertEquals("A", json.getString("callerCode"))
        assertEquals(Build.VERSION.SDK_INT, json.getInt("api"))
        assertEquals(Build.MANUFACTURER + " : " + Build.DEVICE, json.getString("device"))
        assertEquals("B12", json.getString("codeMessage"))
        assertEquals("The timer stops", json.getString("feedback"))
        assertEquals("tok-1", json.getString("token"))
        assertEquals("uuid-1", json.getString("uuid"))
        assertTrue(json.getBoolean("byEmail"))

        // a rejected post ("not 200") is reported, not thrown to the form
        feedbackAnswer = "500"
        try {
            runBlocking {
                SubmitFeedbackCoroutine("R5", "", "", null, "uuid-2", false, null).invoke(this)
            }
        } finally {
            feedbackAnswer = "200"
        }
        assertEquals(2, feedbackBodies.size)
        assertFalse(JSONObject(feedbackBodies[1]).getBoolean("byEmail"))
    }

    @Test
    fun crashCompensationIsFetchedForThisInstallsToken() {
        val context = RuntimeEnvironment.getApplication()
        // the push token stand-in makes one token per install and keeps it
        // (a cache miss answers null and fetches; the token is then kept in the background)
        var token = FirebaseIdService.getToken(context)
        val deadline = System.currentTimeMillis() + 10_000
        while (token == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            token = FirebaseIdService.getToken(context)
        }
        assertNotNull(token)
        assertEquals(token, FirebaseIdService.getToken(context))

        // MainActivity.onCreate's request: the compensation URL from MyApp plus the token, Basic auth
        val url = App.instance().appModule.compensationUrl + token
        assertTrue(url, url.startsWith("http://127.0.0.1:${server.address.port}/"))
        CrashCompensation.crashCompensationTask = HttpGetTask(url, "user", "secret")
        val answer = runBlocking { CrashCompensation.httpGet!!.getResponse() }
        assertEquals("300;Sorry", answer)
        assertEquals(1, compensationAsks.size)
        assertEquals("token=$token", compensationAsks[0].first)
        val expected = "Basic " + Base64.getEncoder().encodeToString("user:secret".toByteArray())
        assertEquals(expected, compensationAsks[0].second)
        CrashCompensation.crashCompensationTask = null
    }
}
