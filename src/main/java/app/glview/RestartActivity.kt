/*
 * Finishes the renderer's activity and starts one of class cls. If that throws, it finishes again
 * and reports the first error. If finishing fails too, it reports the second error with the first
 * attached as suppressed.
 */
package app.glview

import android.content.Intent
import app.error2.ErrorReporter

suspend fun restartActivity(owner: AbstractScreenRender, cls: Class<*>) {
    try {
        owner. activity.finish()
        owner. activity.startActivity(Intent(owner.activity, cls))
    } catch (e: Exception) {
        AbstractScreenRender.log("activity#restart() failed. $e")
        try {
            owner. activity.finish()
            AbstractScreenRender.log("activity#restart() failed. -> activity#finish succeeded.")
            ErrorReporter.handler?.onError(e)
        } catch (e2: Exception) {
            e2.addSuppressed(e)
            ErrorReporter.handler?.onError(e2)
        }
    }
}
