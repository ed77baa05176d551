/*
 * Shows toasts with the platform Toast class, the sink ToastBridge picks on API 30 and up. Each
 * queued request increments toastCount and posts a ToastRunnable to the main handler with that
 * count as its token. ToastHideCallback compares that token so only the newest toast clears
 * currentText. The static show helpers all route into the single instance.
 */
package app.ui2

import android.content.Context
import android.widget.Toast
import app.collections.AppUtil

object ToastUtil {
    val instance: ToastImpl = ToastImpl()
    var toastCount = 0
    var currentText = ""
    var currentToast: Toast? = null

    // The names the callers use for this helper: Toaster.show / showToast2, Toasts.slot.value,
    // toaster, companion.
    val slot: Lazy<ToastImpl> = lazyOf(instance)
    val toaster: ToastUtil get() = this
    @JvmField val companion: ToastUtil = this

    @JvmStatic
    fun show(context: Context, text: String) = instance.show(context, text)

    @JvmStatic
    fun show(context: Context, resId: Int) = instance.showResource(context, resId)

    @JvmStatic
    fun showToast(context: Context, resId: Int) = show(context, resId)

    @JvmStatic
    fun showToast2(context: Context, resId: Int) = show(context, resId)

    class ToastImpl : ToastSink {
        /**
         * Cancels the Toast currently shown.
         */
        override fun cancel() {
            ToastUtil.currentToast?.cancel()
        }
        override fun show(c: Context, s: String) {
            this.enqueue(c, s, Toast.LENGTH_LONG)
        }
        override fun showResource(c: Context, r: Int) {
            val s = c.getString(r)
            this.enqueue(c, s, Toast.LENGTH_LONG)
        }
        // Example: with toastCount at 4, this request carries token 5. If another request arrives
        // first, the count becomes 6, and a hide check against token 5 no longer matches.
        fun enqueue(context: Context, text: String, duration: Int) {
            var toastCount = ToastUtil.toastCount
            toastCount++
            ToastUtil.toastCount = toastCount
            AppUtil.mainHandler.post(ToastRunnable(text, context, duration, this, toastCount))
        }
        // Cancels only the toast held in currentToast, then shows a new one at once without
        // incrementing toastCount.
        override fun showImmediately(c: Context, s: String) {
            cancel()
            Toast.makeText(c, s, Toast.LENGTH_LONG).show()
        }
    }
}
