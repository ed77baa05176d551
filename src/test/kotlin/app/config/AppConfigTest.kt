package app.config

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The remote text config: fetched from a server on this machine, parsed, read through typed keys. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppConfigTest {
    private lateinit var server: HttpServer
    private var hits = 0

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/apps/config/esd1_cfg.txt") { exchange ->
            hits++
            val body = "// comment\tline\nCEX\t720\nRATE\t0.5\n#SKIP\t1\nEMPTY\t\n".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun fetch(config: AppConfig, min: Long): Pair<Boolean, Boolean> {
        val latch = CountDownLatch(1)
        var result = false to false
        config.fetch(RuntimeEnvironment.getApplication(), min) { did, success ->
            result = did to success
            latch.countDown()
        }
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        return result
    }

    @Test
    fun fetchesParsesAndKeepsTheCacheInterval() {
        val url = "http://127.0.0.1:${server.address.port}/apps/config/esd1_cfg.txt"
        val config = AppConfig(RuntimeEnvironment.getApplication(), url, null, null)

        assertEquals(true to true, fetch(config, 3600))
        assertEquals(720L, config.getLong(TaggedHolder("CEX", 360L)))
        assertEquals(0.5f, config.getFloat(TaggedHolder("RATE", 1f)))
        // absent, commented out and empty keys give the default
        assertEquals(360L, config.getLong(TaggedHolder("ITV", 360L)))
        assertEquals(7, config.getInt(TaggedHolder("SKIP", 7)))
        assertEquals("d", config.getString(TaggedHolder("EMPTY", "d")))

        // within the interval nothing is fetched again
        assertEquals(false to false, fetch(config, 3600))
        assertEquals(1, hits)

        // a new instance reads the cached file in the background, with no fetch
        val cached = AppConfig(RuntimeEnvironment.getApplication(), url, null, null)
        val until = System.currentTimeMillis() + 10_000
        while (cached.getLong(TaggedHolder("CEX", 360L)) != 720L && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals(720L, cached.getLong(TaggedHolder("CEX", 360L)))
        assertEquals(1, hits)
    }

    @Test
    fun aFailedFetchIsReportedAndKeepsTheDefaults() {
        // nothing listens there: the plain fetch and its https fail-over are both refused at once
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        val url = "http://127.0.0.1:$closedPort/apps/config/esd1_cfg.txt"
        val config = AppConfig(RuntimeEnvironment.getApplication(), url, null, null)
        val (did, success) = fetch(config, 0)
        assertTrue(did)
        assertFalse(success)
        assertEquals(360L, config.getLong(TaggedHolder("CEX", 360L)))
    }
}
