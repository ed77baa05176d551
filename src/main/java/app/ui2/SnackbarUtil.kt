/*
 * Shows text through ToastHost, the sink ToastBridge picks below API 30. Each show or showResource
 * increments toastCount and posts a SnackbarRunnable to the main handler, carrying that count as
 * its token, which SnackbarContainer later compares before clearing currentText. showImmediately
 * skips that queue: it cancels the held snackbar and shows a new one directly.
 */
package app.ui2

import android.content.Context
import android.widget.Toast
import app.collections.AppUtil
import toast.ToastHost

object SnackbarUtil {
    val instance: SnackbarImpl = SnackbarImpl()

    var toastCount = 0
    var currentText = ""
    var snackbar: ToastHost? = null

    class SnackbarImpl : ToastSink {
        /**
         * Cancels the toast currently shown.
         */
        override fun cancel() {
            snackbar?.cancel()
        }

        override fun show(c: Context, s: String) {
            val toastCounterLocal = (toastCount + 1)
            toastCount = toastCounterLocal
            AppUtil.mainHandler.post(SnackbarRunnable(s, c, Toast.LENGTH_LONG, toastCounterLocal))
        }

        override fun showResource(c: Context, r: Int) {
            val s = c.getString(r)
            val toastCounterLocal = (toastCount + 1)
            toastCount = toastCounterLocal
            AppUtil.mainHandler.post(SnackbarRunnable(s, c, Toast.LENGTH_LONG, toastCounterLocal))
        }

        override fun showImmediately(c: Context, s: String) {
            cancel()
            ToastHost.makeText(
                c, s,
                Toast.LENGTH_LONG
            ).toast.show()
        }
    }
}
