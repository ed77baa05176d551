/*
 * Wraps a ToastHost's view in a frame so that detaching it clears SnackbarUtil.currentText. This
 * happens only while token still equals toastCount, that is, while no newer snackbar has been
 * requested.
 */
package app.ui2

import android.content.Context
import android.widget.FrameLayout
import toast.ToastHost

class SnackbarContainer(b: ToastHost, context: Context, val token: Int) :
    FrameLayout(context) {
    init {
        val view = b.view
        if (view == null) {
            SnackbarUtil.currentText = ""
        } else {
            this.addView(view)
            b.view = this
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (token == SnackbarUtil.toastCount) {
            SnackbarUtil.currentText = ""
        }
    }
}
