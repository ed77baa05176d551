package app.referrer

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The install referrer, asked at start-up (App.onCreate -> InstallReferrer.getInstance) from the
 * referrer stand-in: it connects and answers an empty referrer, which is kept and parsed to no
 * parameters.
 */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest {
    @Test
    fun theReferrerAnswersEmpty() {
        val context = RuntimeEnvironment.getApplication()
        val referrer = InstallReferrer.getInstance(context)
        val deadline = System.currentTimeMillis() + 10_000
        while (referrer.referrerUrl == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("", referrer.referrerUrl)
        assertEquals(emptyMap<String, String>(), referrer.referrerParams)
        assertEquals(0L, referrer.referrerClickTime)
        assertEquals(0L, referrer.appInstallTime)
        assertNull(referrer.installVersion)
    }
}
