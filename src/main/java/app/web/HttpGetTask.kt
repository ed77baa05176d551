package app.web

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.Dispatchers

class HttpGetTask {

    private val result: Deferred<String>

    constructor(url: String) {
        // async starts the request right away, so it runs whether or not await is ever called.
        result = CoroutineScope(Dispatchers.IO).async {
            HttpGet.fetchText(url)
        }
    }

    constructor(url: String, username: String, password: String) {
        result = CoroutineScope(Dispatchers.IO).async {
            HttpGet.fetchTextWithAuth(url, username, password)
        }
    }

    /**
     * Blocks for at most [seconds] seconds waiting for the response.
     */
    @Throws(InterruptedException::class)
    fun await(seconds: Long): String {
        return runBlocking {
            // For example, 5 seconds gives 5000 ms. On expiry withTimeout throws
            // TimeoutCancellationException, and a fetch failure is rethrown from await.
            val milliseconds = seconds * 1000L
            withTimeout(milliseconds, block={
                result.await()
            })
        }
    }

    /** Suspends until the response is there (the form callers use inside runBlocking). */
    suspend fun getResponse(): String = result.await()
}
