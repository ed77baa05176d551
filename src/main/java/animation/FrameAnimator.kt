/*
 * Slides a frame between an off-screen start and its resting position (fromX, fromY), one step per
 * update() call, and reports to an AnimationCallback. startFrameIn or startFrameOut set the
 * direction, reset the frame counter and choose the state; show and hide do the same but reuse the
 * current direction. update() then eases frameIndex / frameCount and writes posX and posY until
 * the count is passed, and then reports shown or hidden. update and the start methods are
 * synchronized on the animator, so a start call and a frame step never interleave.
 */
package animation

import android.content.Context
import render.config.GraphicsConfig

open class FrameAnimator(
    protected val animationCallback: AnimationCallback,
    anchorX: Int, anchorY: Int,
    posX: Float, toY: Float,
    toX: Float, posY: Float,
) : FrameAnimation {

    /**
     * frameIndex counts the steps taken in the current run; frameCount is the run length, at least
     * 1 once a run starts.
     */
    protected var frameIndex: Int = 0
    protected var frameCount: Int = 0

    protected val anchorX: Float = anchorX.toFloat()
    protected val anchorY: Float = anchorY.toFloat()
    protected var inEasing: Easing = GraphicsConfig.presetName
    protected var outEasing: Easing = GraphicsConfig.hoverAmount
    /**
     * NONE means idle, and update() returns at once.
     */
    protected var state: FrameState = FrameState.NONE
    var direction: FrameDirection = FrameDirection.NONE

    protected var posX: Float = posX
    protected var posY: Float = posY
    /**
     * These keep the constructor's starting position, the point each run reaches when the value is
     * 1. toX - fromX and toY - fromY serve as width and height.
     */
    protected var fromX: Float = posX
    protected var fromY: Float = posY
    protected var toX: Float = toX
    protected var toY: Float = toY

    var visible = true

    /** Whether the owner keeps its window in step with this animator (while it is visible). */
    val clampToBounds: Boolean
        get() = visible
    @JvmField var enabled = true

    /**
     * An animator for a view of width x height pixels moving the rectangle (startX, startY) -
     * (endX, endY) (left, top, right, bottom); it reports to no callback.
     */
    constructor(
        context: Context,
        width: Int, height: Int,
        startX: Float, startY: Float,
        endX: Float, endY: Float,
    ) : this(object : AnimationCallback {
        override fun onHidden() {}
        override fun setInputBlocked(blocked: Boolean) {}
        override fun onShown() {}
    }, width, height, startX, startY, endX, endY)

    @Synchronized
    override fun update() {
        if (state == FrameState.NONE) return

        // Runs from 0 on the first step to 1 on step frameCount; frames 3 gives 0, 1/3, 2/3 and 1
        // over four calls.
        val progress = frameIndex.toFloat() / frameCount

        val value = when (state) {
            FrameState.NONE -> {
                0f
            }

            FrameState.FRAME_IN -> inEasing.ease(progress)
            // A hide plays the eased curve backwards, so value falls from 1 to 0.
            FrameState.FRAME_OUT -> 1 - outEasing.ease(progress)
        }

        when (direction) {
            // NONE snaps to the resting point and ends the run on this call. Because state is
            // already NONE at the check below, neither onShown nor onHidden is called.
            FrameDirection.NONE -> {
                posX = fromX
                posY = fromY
                state = FrameState.NONE
            }

            FrameDirection.LEFT -> {
                // Left and bottom slides subtract the width or height. With fromX 100 and toX 300,
                // value 0 puts posX at -200, 0.5 at -50 and 1 at 100.
                posX = value * toX - (toX - fromX)
                posY = fromY
            }

            FrameDirection.LEFT_TOP -> {
                posX = value * toX - (toX - fromX)
                posY = (fromY - anchorY) * value + anchorY
            }

            FrameDirection.TOP -> {
                posX = fromX
                posY = (fromY - anchorY) * value + anchorY
            }

            FrameDirection.RIGHT_TOP -> {
                // Right and top slides move in from the anchor: with anchorX 1080 and fromX 100,
                // value 0 gives 1080 and value 1 gives 100.
                posX = (fromX - anchorX) * value + anchorX
                posY = (fromY - anchorY) * value + anchorY
            }

            FrameDirection.RIGHT -> {
                posX = (fromX - anchorX) * value + anchorX
                posY = fromY
            }

            FrameDirection.RIGHT_BOTTOM -> {
                posX = (fromX - anchorX) * value + anchorX
                posY = value * toY - (toY - fromY)
            }

            FrameDirection.BOTTOM -> {
                posX = fromX
                posY = value * toY - (toY - fromY)
            }

            FrameDirection.LEFT_BOTTOM -> {
                posX = value * toX - (toX - fromX)
                posY = value * toY - (toY - fromY)
            }
        }

        // The run ends only after the step that used progress 1. A hide unblocks input before
        // calling onHidden.
        frameIndex++

        if (frameIndex > frameCount) {
            when (state) {
                FrameState.NONE -> {}
                FrameState.FRAME_IN -> animationCallback.onShown()
                FrameState.FRAME_OUT -> {
                    animationCallback.setInputBlocked(false)
                    animationCallback.onHidden()
                }
            }
            state = FrameState.NONE
        }
    }

    override fun show(duration: Int) {
        // show and hide reuse the last direction, which starts as NONE.
        startFrameIn(this.direction, duration)
    }

    override fun hide(duration: Int) {
        startFrameOut(this.direction, duration)
    }

    @Synchronized
    fun startFrameIn(frameIoDirection: FrameDirection, frames: Int) {
        direction = frameIoDirection
        frameIndex = 0
        // Frame counts below 1 are raised to 1, so update() never divides by zero; a one-frame run
        // takes two calls.
        frameCount = if (frames < 1) 1 else frames
        // Only a show blocks input here; input is unblocked when a hide run ends.
        animationCallback.setInputBlocked(true)
        state = FrameState.FRAME_IN
    }

    @Synchronized
    fun startFrameOut(frameIoDirection: FrameDirection, frames: Int) {
        direction = frameIoDirection
        frameIndex = 0
        frameCount = if (frames < 1) 1 else frames
        state = FrameState.FRAME_OUT
    }

    open fun getY() = posY

    open fun getDeltaY() = toY - fromY

    open fun getX() = posX

    /**
     * Gives posX plus the width toX - fromX.
     */
    open fun getRightEdge() = (toX - fromX) + posX

    open fun getBottomEdge() = (toY - fromY) + posY

    open fun getDeltaX() = toX - fromX

    open fun getCenterX() = (toX - fromX) / 2f + posX

    override fun isVisible() = visible

    override fun isEnabled() = enabled

    open fun getCenterY() = (toY - fromY) / 2f + posY

    /**
     * True from a start call until the last update of the run.
     */
    @Synchronized
    fun isAnimating(): Boolean = state != FrameState.NONE

}
