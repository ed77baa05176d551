/*
 * Sends a feedback report as a single JSON POST. submitFeedbackCoroutine fills a JSONObject with
 * app, device and form fields, posts it through HttpPostJson, and reports any result other than
 * "200", or any exception, through Logging instead of throwing. SubmitFeedbackCoroutine wraps the
 * same call as a suspend block that takes a CoroutineScope.
 */
package app.support

import android.os.Build
import app.screen.Palette
import app.web.HttpPostJson
import com.talderix.FirebaseLog
import com.talderix.firebase.Logging
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import org.json.JSONException
import org.json.JSONObject

suspend fun submitFeedbackCoroutine(
    callerCode: String,
    codeMessage: String,
    feedback: String,
    token: String?,
    uuid: String,
    byEmail: Boolean
) {
    val json = JSONObject()
    try {
        json.put("appID", Palette.appTitle)
        json.put("callerCode", callerCode)
        json.put("api", Build.VERSION.SDK_INT)
        json.put("device", Build.MANUFACTURER + " : " + Build.DEVICE)
        json.put("codeMessage", codeMessage)
        json.put("feedback", feedback)
        // With org.json, put with a null value removes the key, so a null token means no "token"
        // field is sent.
        json.put("token", token)
        json.put("uuid", uuid)
        json.put("byEmail", byEmail)
    } catch (jsonException: JSONException) {
        Logging.reportException(jsonException)
    }
    val httpPostJson = HttpPostJson(
        "https://feedback.example/apps/module/feedback.php",
        json
    )
    try {
        // runBlocking blocks the calling thread until send finishes, even though the enclosing
        // function is itself suspend.
        val response = runBlocking { httpPostJson.send() }
        // The response is compared as a string; anything other than "200", including null, is
        // reported together with the full JSON.
        if ("200" != response) {
            Logging.reportException(
                FirebaseLog(
                    "response: "
                            + response + " / json: $json"
                )
            )
        }
    } catch (e: Exception) {
        Logging.reportException(e)
    }
}

/**
 * [submitFeedbackCoroutine] as a coroutine block, the form the feedback listener launches; the
 * last argument (a continuation) is not used.
 */
class SubmitFeedbackCoroutine(
    private val callerCode: String,
    private val codeMessage: String,
    private val feedback: String,
    private val token: String?,
    private val uuid: String,
    private val byEmail: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        submitFeedbackCoroutine(callerCode, codeMessage, feedback, token, uuid, byEmail)
    }
}
