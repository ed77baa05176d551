/*
 * Animates a SideLengthWidget in place of a plain rectangle. The inherited run state and easing
 * move the widget's center toward (targetX, targetY) from just past an edge or from the anchor.
 * Touch events reach the widget only while no run is in progress. The base class gets zeros for
 * its rectangle, and the edge and center getters read the widget's center and scaled size instead.
 * Callback order matches FrameAnimator: onShown after a show, and unblock followed by onHidden
 * after a hide.
 */
package animation

import app.touch.TouchListener
import app.widget.SideLengthWidget

class ShapeAnimator(
    callback: AnimationCallback,
    anchorX: Int, anchorY: Int,
    targetX: Float, targetY: Float,
    baseWidth: Float, baseHeight: Float
) : FrameAnimator(callback, anchorX, anchorY, 0f, 0f, 0f, 0f), TouchListener {

    protected val targetX: Float = targetX
    protected val targetY: Float = targetY

    /**
     * Created centered at the target with its base size; this class moves its center and forwards
     * touches to it.
     */
    val body: SideLengthWidget = SideLengthWidget(targetX, targetY, baseWidth, baseHeight)

    /**
     * Pointer events are refused while a run is in progress, so the widget does not handle them
     * while the slide is moving it.
     */
    override fun onPointerDown(x: Float, y: Float): Boolean = !isAnimating() && body.onPointerDown(x, y)

    @Synchronized
    override fun update() {
        // The widget is updated on every call, even while idle.
        body.update()

        if (state == FrameState.NONE) return

        val progress = frameIndex.toFloat() / frameCount
        val value = when (state) {
            FrameState.NONE -> {
                0f
            }

            FrameState.FRAME_IN -> inEasing.ease(progress)
            FrameState.FRAME_OUT -> 1 - outEasing.ease(progress)
        }

        when (direction) {
            // NONE puts the center on the target and ends the run without calling the callback.
            FrameDirection.NONE -> {
                body.centerX = targetX
                body.centerY = targetY
                state = FrameState.NONE
            }

            FrameDirection.LEFT -> {
                // Left slides start with the center half a width left of 0, so the shape's right
                // edge sits at 0. With targetX 500 and baseWidth 200, value 0 gives -100, 0.5
                // gives 200 and 1 gives 500.
                val halfWidth = body.baseWidth / 2f
                body.centerX = value * (targetX + halfWidth) - halfWidth
                body.centerY = targetY
            }

            FrameDirection.LEFT_TOP -> {
                val halfWidth = body.baseWidth / 2f
                val halfHeight = body.baseHeight / 2f
                body.centerX = value * (targetX + halfWidth) - halfWidth
                body.centerY = anchorY + halfHeight + (targetY - anchorY - halfHeight) * value
            }

            FrameDirection.TOP -> {
                val halfHeight = body.baseHeight / 2f
                body.centerX = targetX
                body.centerY = anchorY + halfHeight + (targetY - anchorY - halfHeight) * value
            }

            FrameDirection.RIGHT_TOP -> {
                val halfWidth = body.baseWidth / 2f
                val halfHeight = body.baseHeight / 2f
                // Right and top slides start with the near edge on the anchor. With anchorX 1080,
                // targetX 500 and baseWidth 200, value 0 gives 1180 and 0.5 gives 840.
                body.centerX = anchorX + halfWidth + (targetX - anchorX - halfWidth) * value
                body.centerY = anchorY + halfHeight + (targetY - anchorY - halfHeight) * value
            }

            FrameDirection.RIGHT -> {
                val halfWidth = body.baseWidth / 2f
                body.centerX = anchorX + halfWidth + (targetX - anchorX - halfWidth) * value
                body.centerY = targetY
            }

            FrameDirection.RIGHT_BOTTOM -> {
                val halfWidth = body.baseWidth / 2f
                val halfHeight = body.baseHeight / 2f
                body.centerX = anchorX + halfWidth + (targetX - anchorX - halfWidth) * value
                // At value 0 the center is at -halfHeight, which puts the shape's lower edge at 0.
                body.centerY = value * (targetY + halfHeight) - halfHeight
            }

            FrameDirection.BOTTOM -> {
                val halfHeight = body.baseHeight / 2f
                body.centerX = targetX
                body.centerY = value * (targetY + halfHeight) - halfHeight
            }

            FrameDirection.LEFT_BOTTOM -> {
                val halfWidth = body.baseWidth / 2f
                val halfHeight = body.baseHeight / 2f
                body.centerX = value * (targetX + halfWidth) - halfWidth
                body.centerY = value * (targetY + halfHeight) - halfHeight
            }
        }

        // The run ends after the step that used progress 1, in the same order as FrameAnimator.
        frameIndex++

        if (frameIndex > frameCount) {
            when (state) {
                FrameState.NONE -> {}
                FrameState.FRAME_IN -> {
                    animationCallback.onShown()
                }

                FrameState.FRAME_OUT -> {
                    animationCallback.setInputBlocked(false)
                    animationCallback.onHidden()
                }
            }
            state = FrameState.NONE
        }

    }

    /**
     * The getters use the widget's scaled size, while the slide offsets above use its base size.
     */
    override fun getY() = body.centerY - body.getScaledHeight() / 2f

    override fun getDeltaY() = body.getScaledHeight()

    override fun getX() = body.centerX - body.getScaledWidth() / 2f

    override fun getRightEdge() = body.getScaledWidth() / 2f + body.centerX

    override fun getBottomEdge() = body.getScaledHeight() / 2f + body.centerY

    override fun getDeltaX() = body.getScaledWidth()

    override fun getCenterX() = body.centerX

    override fun getCenterY() = body.centerY

    override fun canDismiss() = false

    override fun onBackPressed() = false

    /**
     * Move, up and cancel follow the same rule as onPointerDown.
     */
    override fun onPointerMove(x: Float, y: Float) = !isAnimating() && body.onPointerMove(x, y)

    override fun onPointerUp(x: Float, y: Float) = !isAnimating() && body.onPointerUp(x, y)

    override fun onPointerCancel(x: Float, y: Float) = !isAnimating() && body.onPointerCancel(x, y)

}
