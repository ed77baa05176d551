package toast

import android.content.Context
import android.view.View
import android.widget.Toast

/**
 * A toast together with its content view, which the snackbar path wraps to see it detach.
 */
class ToastHost(val toast: Toast) {
    @Suppress("DEPRECATION")
    var view: View?
        get() = toast.view
        set(value) {
            toast.view = value
        }

    fun cancel() {
        toast.cancel()
    }

    fun show() {
        toast.show()
    }

    companion object {
        fun makeText(context: Context, text: CharSequence, duration: Int): ToastHost =
            ToastHost(Toast.makeText(context, text, duration))
    }
}
