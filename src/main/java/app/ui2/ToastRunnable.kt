package app.ui2

import android.content.Context
import android.os.Build
import android.widget.Toast

/**
 * Shows a queued text as a toast on the main thread: the text already on screen is not shown
 * twice; otherwise the previous toast is cancelled and the new one shown. From API 30 a hide
 * callback clears currentText when this toast, still the latest, goes away.
 */
class ToastRunnable(
    private val text: String,
    private val context: Context,
    private val duration: Int,
    private val sink: ToastSink,
    private val token: Int
) : Runnable {
    /** The form the ads code posts: a text for a context, with its own queue token. */
    constructor(context: Context, text: String, duration: Int = Toast.LENGTH_LONG) :
        this(text, context, duration, ToastUtil.instance, ++ToastUtil.toastCount)

    override fun run() {
        if (text == ToastUtil.currentText) return
        sink.cancel()
        val toast = Toast.makeText(context, text, duration)
        if (Build.VERSION.SDK_INT >= 30) {
            toast.addCallback(ToastHideCallback(token))
        }
        ToastUtil.currentText = text
        ToastUtil.currentToast = toast
        toast.show()
    }
}
