package app.ui2

import android.content.Context
import toast.ToastHost

/**
 * Shows a queued text on the main thread through the snackbar path (before API 30): the text
 * already on screen is not shown twice; otherwise the previous one is cancelled and the new one
 * shown, its view wrapped so currentText clears when it goes away.
 */
class SnackbarRunnable(
    private val text: String,
    private val context: Context,
    private val duration: Int,
    private val token: Int
) : Runnable {
    override fun run() {
        if (text == SnackbarUtil.currentText) return
        SnackbarUtil.snackbar?.cancel()
        val host = ToastHost.makeText(context, text, duration)
        SnackbarUtil.currentText = text
        SnackbarContainer(host, context, token)
        SnackbarUtil.snackbar = host
        host.show()
    }
}
