/*
 * Clears ToastUtil.currentText when a toast hides, unless a newer toast has been requested since.
 */
package app.ui2

import android.widget.Toast

class ToastHideCallback(val token: Int) : Toast.Callback() {
    override fun onToastHidden() {
        super.onToastHidden()
        if (token == ToastUtil.toastCount) {
            ToastUtil.currentText = ""
        }
    }
}
