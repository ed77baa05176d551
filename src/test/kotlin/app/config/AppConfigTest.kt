package app.config

import org.robolectric.RuntimeEnvironment
import app.logging.FirebaseConfig
import app.web.ServiceHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servers.AppServers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The remote text config: the app's store fetches it with its credentials from the servers' stand-in
 * on this machine (stubs/servers/esd1_cfg.txt), parses it and is read through typed keys.
 */
@RunWith(RobolectricTestRunner::class)
class AppConfigTest {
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
        ServiceHosts.baseUrl = AppServers.start()
        val config = FirebaseConfig.configStore

        assertEquals(true to true, fetch(config, 3600))
        assertTrue(config.getBoolean(FirebaseConfig.crashCompensationAble))
        // absent, commented out and empty keys give the default
        assertEquals(360L, config.getLong(TaggedHolder("ITV", 360L)))
        assertFalse(config.getBoolean(TaggedHolder("WideLayout", false)))
        assertEquals("d", config.getString(TaggedHolder("CrashCompensationToken", "d")))

        // within the interval nothing is fetched again
        assertEquals(false to false, fetch(config, 3600))

        // a new instance reads the cached file in the background, with no fetch
        val cached = AppConfig(RuntimeEnvironment.getApplication(), config.url, null, null)
        val until = System.currentTimeMillis() + 10_000
        while (!cached.getBoolean(FirebaseConfig.crashCompensationAble) && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(cached.getBoolean(FirebaseConfig.crashCompensationAble))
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
