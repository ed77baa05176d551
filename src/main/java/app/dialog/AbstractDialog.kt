package app.dialog

import android.content.Context
import animation.ProgressTimer
import animation.Scrollable
import animation.TimerCallback
import javax.microedition.khronos.opengles.GL10

/**
 * 对话框基类：每帧更新状态计时器和动画，并在可见时完成绘制。
 * **/
abstract class AbstractDialog(val context: Context) : TimerCallback {
    var visible: Boolean = false
    val stateMachine: ProgressTimer

    init {
        // A subclass init runs after this one and may set visible back to false.
        this.visible = true
        this.stateMachine = ProgressTimer(object : TimerCallback {
            override fun setRunning(running: Boolean) {
                // The timer's running state drives visibility directly.
                this@AbstractDialog.setShown(running)
            }

            override fun onForwardComplete() {
            }

            override fun onBackwardComplete() {
                this@AbstractDialog.onBackwardComplete()
            }
        })
    }


    fun frame(gl: GL10) {
        // The timer and move animation advance every frame, even while hidden. Only onUpdate and
        // drawing depend on isShown.
        stateMachine.update()
        if (this is Scrollable) {
            this.updateFrame()
        }
        onFinish()
        if (isShown()) {
            onUpdate()
            drawFrame(gl)
        }
    }

    /**
     * Synchronized so that a state start does not interleave with other synchronized calls on this
     * dialog.
     */
    @Synchronized
    open fun setState(state: Int) {
        stateMachine.start(state)
    }

    fun getString(resId: Int): String {
        return context.getString(resId)
    }

    override fun setRunning(running: Boolean) {
        setShown(running)
    }

    fun getFormattedString(resId: Int, vararg formatArgs: Any?): String {
        return context.getString(resId, *formatArgs)
    }

    open fun isShown(): Boolean {
        return visible
    }

    open fun setShown(shown: Boolean) {
        this.visible = shown
    }

    override fun onForwardComplete() {}

    abstract fun drawFrame(gl: GL10)

    open fun onUpdate() {}

    open fun onFinish() {}

    override fun onBackwardComplete() {
    }

    companion object {
        @JvmField
        var mirrored: Boolean = false
    }
}
