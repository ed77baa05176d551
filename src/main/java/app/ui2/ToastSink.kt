/*
 * Common toast interface, implemented by ToastUtil and SnackbarUtil and selected in ToastBridge.
 */
package app.ui2

import android.content.Context

interface ToastSink {
    fun cancel()

    fun show(c: Context, s: String)

    fun showImmediately(c: Context, s: String)

    fun showResource(c: Context, r: Int)
}
