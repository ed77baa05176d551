package app.dialog

import android.content.Context
import animation.FrameAnimation
import animation.FrameDirection
import animation.ProgressTimer
import animation.Scrollable
import animation.TimerCallback
import app.graphics2.RgbaColor
import javax.microedition.khronos.opengles.GL10
import render.config.SizeHolder

/**
 * 对话框基类：每帧更新状态计时器和动画，并在可见时完成绘制。
 * **/
abstract class AbstractDialog(c: Context?) : TimerCallback {
    val context: Context = c!!
    var visible: Boolean = false
    val stateMachine: ProgressTimer

    /** Whether the part takes touches. */
    @JvmField
    var enabled: Boolean = true

    /** Colour the part multiplies its drawing with. */
    val tint: RgbaColor = RgbaColor()

    /** The show / hide timer, whose progress is the part's opacity. */
    val fade: ProgressTimer
        get() = stateMachine

    /** The global dialog alpha (Config), which the parts multiply their opacity with. */
    val config: Config.Companion
        get() = Config

    /** The same timer, under the name the dialogs use. */
    val appearance: ProgressTimer
        get() = stateMachine

    /** isShown / setShown as a property. */
    var isShown: Boolean
        @JvmName("isShownValue") get() = isShown()
        @JvmName("setShownValue") set(value) {
            setShown(value)
        }

    val isOpen: Boolean get() = isShown()

    /** Whether the dialog is on screen; clearing it hides the dialog at once. */
    var isShowing: Boolean
        get() = isShown()
        set(value) {
            setShown(value)
        }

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

    /**
     * Brings the part in over the part animation length: a sliding part (FrameAnimation) slides
     * in from its direction, any part fades in through its state timer.
     */
    open fun frameIn() {
        val frames = SizeHolder.sizes.animationFrames
        setShown(true)
        if (this is FrameAnimation) show(frames)
        setState(frames)
    }

    open fun frameIn(direction: FrameDirection) {
        frameIn()
    }

    /** Takes the part out; it is hidden when the state timer has run back. */
    open fun frameOut() {
        val frames = SizeHolder.sizes.animationFrames
        if (this is FrameAnimation) hide(frames)
        stateMachine.startReverse(frames)
    }

    open fun frameOut(direction: FrameDirection) {
        frameOut()
    }

    /** Frees what the part holds outside the GL textures (nothing by default). */
    open fun release() {}

    fun getStringRes(resId: Int): String = getString(resId)

    fun getString(resId: Int, vararg formatArgs: Any?): String = getFormattedString(resId, *formatArgs)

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

    /**
     * The open/close listener of a dialog under the names DialogScreen uses: forward is the close
     * (frame out) finishing, backward the opening (frame in) finishing.
     */
    interface AnimationListener : AbstractDialogParts.AnimationListener {
        fun onForwardComplete(parts: AbstractDialog)

        fun onBackwardComplete(parts: AbstractDialog)

        override fun onFrameOutComplete(dialog: AbstractDialogParts) = onForwardComplete(dialog)

        override fun onFrameInComplete(dialog: AbstractDialogParts) = onBackwardComplete(dialog)
    }

    /** The colour modifier of the part (its tint), under the name the dialogs use. */
    val transform: RgbaColor
        get() = tint

    companion object {
        /**
         * The text size at which text, measured at textSize, spans width: textSize scaled by
         * width over the measured width.
         */
        @JvmStatic
        fun fitScale(text: String, textSize: Float, width: Float): Float {
            val paint = android.text.TextPaint()
            paint.isAntiAlias = true
            paint.textSize = textSize
            val measured = paint.measureText(text)
            return if (measured <= 0f) textSize else textSize * width / measured
        }

        @JvmField
        var mirrored: Boolean = false

        /** The same right-to-left flag under the names other callers use. */
        var reverse: Boolean
            get() = mirrored
            set(value) { mirrored = value }
        var isFlipped: Boolean
            get() = mirrored
            set(value) { mirrored = value }
        var isRtl: Boolean
            get() = mirrored
            set(value) { mirrored = value }
        var localeLabel: Boolean
            get() = mirrored
            set(value) { mirrored = value }
    }
}
