/*
 * Hosts an AbstractScreenRender in a GLSurfaceView and forwards touches to its dispatchTouch. It
 * ties the GL thread's pause to texture loading: onPause and stop pause the GL thread only while
 * lazyLoadDone is false, while destroy always pauses it. The constructor is private, so instances
 * come from GlViewHolder. _abstractScreenRender must be assigned before the first pause, stop or
 * touch.
 */
package app.glview

import android.annotation.SuppressLint
import android.content.Context
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import app.error2.ErrorReporter
import logging.LogLevel

class GlView : GLSurfaceView {
    lateinit var _abstractScreenRender: AbstractScreenRender
    /**
     * Chooses the render mode applied on each onResume.
     */
    var continuous = true

    private constructor(context: Context) : super(context)

    fun log(message: String) {
        val level = LogLevel.VERBOSE
        ErrorReporter.handler?.onLog(level, "GlView", message)
    }

    override fun onPause() {
        // Drawing drops to on-request mode before the pause decision, whichever way that decision
        // goes.
        setRenderMode(RENDERMODE_WHEN_DIRTY)
        log("onPause")
        if (!_abstractScreenRender.lazyLoadDone) {
            super.onPause()
            log("onPause => AND texture loading is NOT completed. SO, call GlSurfaceView.onPause()")
        }
    }
    override fun onResume() {
        super.onResume()
        setRenderMode(if (continuous) GLSurfaceView.RENDERMODE_CONTINUOUSLY else GLSurfaceView.RENDERMODE_WHEN_DIRTY)
        log("onResume isContinuous : $continuous")
    }
    fun stop() {
        log("onStop")
        if (!_abstractScreenRender.lazyLoadDone) {
            super.onPause()
            log("onStop => AND texture loading is NOT completed. SO, call GlSurfaceView.onPause()")
        }
    }
    class GlViewHolder(context: Context) {
        val view = GlView(context)
    }

    // タッチイベントを描画クラスへ渡す
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val result = _abstractScreenRender.dispatchTouch(event)
        return result
    }
    // 終了時
    fun destroy() {
        super.onPause()
        log("onDestroy")
    }
}
