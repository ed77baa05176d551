package app.property

import app.screen.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Spending jewels to stop ads for 1, 8 or 24 hours, through the property data the StopAdsDialog
 * buttons call (App.get().property().stopAds(hours, cost)), with the manifest's MyApp start-up.
 */
@RunWith(RobolectricTestRunner::class)
class StopAdsTest {
    private val hour = 60L * 60 * 1000
    private val minute = 60L * 1000

    @Test
    fun jewelsBuyAStopThatAddsUpIsKeptAndRunsOut() {
        // the PropertyData App.get().property() hands out; a fresh one, since App (one per
        // process) keeps the first test's instance for the whole run
        val property = PropertyData(App.get().application)
        property.jewels = 300
        property.adsStopEndTime = 0L

        val before = System.currentTimeMillis()
        assertTrue(property.stopAds(1L, 20))
        val after = System.currentTimeMillis()
        assertEquals(280, property.jewels)
        assertTrue(property.stopAdsActive)
        val end1 = property.stopAdsUntil
        assertTrue(end1 >= before + hour + minute && end1 <= after + hour + minute)

        // time still left is carried over, plus one minute per purchase
        assertTrue(property.stopAds(8L, 120))
        assertEquals(160, property.jewels)
        assertEquals(end1 + 8 * hour + minute, property.stopAdsUntil)

        // 24 hours cost 180: not enough jewels, nothing changes
        val end2 = property.stopAdsUntil
        assertFalse(property.stopAds(24L, 180))
        assertEquals(160, property.jewels)
        assertEquals(end2, property.stopAdsUntil)

        // saved: the database read again gives the same wallet and stop period
        val deadline = System.currentTimeMillis() + 10_000
        var reread = PropertyData(App.get().application)
        while ((reread.jewels != 160 || reread.adsStopEndTime != end2) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            reread = PropertyData(App.get().application)
        }
        assertEquals(160, reread.jewels)
        assertTrue(reread.adsStopped)
        assertEquals(end2, reread.adsStopEndTime)

        // a clock set back (now earlier than the stop's start) shortens the stop by as much
        property.adsStopPauseTime = System.currentTimeMillis() + 10 * minute
        property.onResumeAds()
        val shortened = end2 - property.stopAdsUntil
        assertTrue("shortened by $shortened", shortened in (10 * minute - 5_000)..(10 * minute))

        // once the end has passed, a new stop starts from now, not from the old end
        property.adsStopEndTime = System.currentTimeMillis() - hour
        property.jewels = 180
        val start = System.currentTimeMillis()
        assertTrue(property.stopAds(24L, 180))
        assertEquals(0, property.jewels)
        assertTrue(property.stopAdsUntil - start in (24 * hour + minute)..(24 * hour + minute + 5_000))
    }
}
