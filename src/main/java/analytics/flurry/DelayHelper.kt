package analytics.flurry

/**
 * Suspends the calling coroutine for a while without blocking its thread.
 */
object DelayHelper {
    suspend fun delayMillis(millis: Long) {
        kotlinx.coroutines.delay(millis)
    }

    suspend fun delay(millis: Long) {
        kotlinx.coroutines.delay(millis)
    }
}
