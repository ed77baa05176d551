package app.web

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Awaits the answer of an [HttpPostJson] as a coroutine block (the form the feedback listener runs
 * with runBlocking); the last argument (a continuation) is not used.
 */
class HttpPostJsonResponseCoroutine(
    private val post: HttpPostJson,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String = post.send()
}
