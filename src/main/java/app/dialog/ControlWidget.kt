package app.dialog

import android.content.Context
import animation.AnimationCallback
import animation.FrameAnimation
import animation.FrameDirection
import animation.ShapeAnimator
import app.graphics2.RgbaColor
import app.touch.TouchListener
import render.config.SizeHolder

abstract class ControlWidget(context: Context?, spx: Int, spy: Int, radx: Float, rady: Float, r: Float, g: Float) :
    AbstractDialog(context), AnimationCallback, FrameAnimation, TouchListener {

    val color: RgbaColor = RgbaColor()
    var enabled2: Boolean = false
    /**
     * Only setInputBlocked is forwarded; the flag is copied as given into both enabled and
     * enabled2.
     */
    val scrollController: ShapeAnimator = ShapeAnimator(object : AnimationCallback {
        override fun onHidden() {
        }

        override fun setInputBlocked(blocked: Boolean) {
            this@ControlWidget.enabled = blocked
            this@ControlWidget.enabled2 = blocked
        }

        override fun onShown() {
        }
    }, spx, spy, radx, rady, r, g)

    /**
     * Back presses are not consumed here, and canDismiss keeps the dialog from being dismissed.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onShown() {
    }

    override fun onHidden() {
    }

    /**
     * Registers this dialog as the body's owner; enabled2 starts equal to enabled.
     */
    init {
        scrollController.body.owner = this
        enabled2 = enabled
    }

    /** The getters below as properties. */
    val itemX: Float @JvmName("itemXValue") get() = getItemX()
    val itemY: Float @JvmName("itemYValue") get() = getItemY()
    val itemSize: Float @JvmName("itemSizeValue") get() = getItemSize()
    val contentSize: Float @JvmName("contentSizeValue") get() = getContentSize()
    val viewSize: Float @JvmName("viewSizeValue") get() = getViewSize()
    val scrollPosition: Float @JvmName("scrollPositionValue") get() = getScrollPosition()
    val scrollScale: Float @JvmName("scrollScaleValue") get() = getScrollScale()
    val isAtEnd: Boolean @JvmName("isAtEndValue") get() = isAtEnd()
    val isEnabled: Boolean @JvmName("isEnabledValue") get() = isEnabled()
    val isAnimating: Boolean get() = scrollController.isAnimating()

    /** The moving body's place, size and look. */
    val centerX: Float get() = scrollController.body.centerX
    val centerY: Float get() = scrollController.body.centerY
    val width: Float get() = scrollController.body.width
    val height: Float get() = scrollController.body.height
    val alpha: Float get() = scrollController.body.alpha
    val scale: Float get() = scrollController.body.scale
    val isPressed: Boolean get() = scrollController.body.pressed

    /** The show / hide timer, whose opacity fades the part. */
    val layer: animation.ProgressTimer get() = stateMachine

    override fun isEnabled2(): Boolean {
        return enabled2
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        enabled2 = enabled
    }

    override fun canDismiss(): Boolean {
        return false
    }

    override fun setInputBlocked(blocked: Boolean) {
        enabled = blocked
        enabled2 = blocked
    }

    override fun onPointerDown(x: Float, y: Float): Boolean {
        return scrollController.onPointerDown(x, y)
    }

    /**
     * Serialised on this instance.
     */
    @Synchronized
    override fun update() {
        scrollController.update()
    }

    /** The frame step AbstractDialog.frame calls on a Scrollable part: the slide's update. */
    override fun updateFrame() = update()


    /**
     * Handlers animate in or out over the shared animationFrames count, while show and hide use
     * the given count and the current direction.
     */
    open fun addHandler(handler: FrameDirection) {
        scrollController.startFrameIn(handler, SizeHolder.sizes.animationFrames)
    }

    override fun onPointerMove(x: Float, y: Float): Boolean {
        return scrollController.onPointerMove(x, y)
    }

    open fun removeHandler(handler: FrameDirection) {
        scrollController.startFrameOut(handler, SizeHolder.sizes.animationFrames)
    }

    open fun getScrollRange(): Float {
        return scrollController.getY()
    }


    override fun show(frame: Int) {
        scrollController.startFrameIn(scrollController.direction, frame)
    }

    open fun isAutoScroll(): Boolean {
        return scrollController.body.selected
    }


    override fun hide(frame: Int) {
        scrollController.startFrameOut(scrollController.direction, frame)
    }

    open fun getScrollPosition(): Float {
        return scrollController.body.currentScale
    }

    open fun getContentSize(): Float {
        return scrollController.getDeltaY()
    }

    open fun getViewSize(): Float {
        return scrollController.getX()
    }

    open fun getMaxOffset(): Float {
        return scrollController.getRightEdge()
    }


    open fun getMinOffset(): Float {
        return scrollController.getBottomEdge()
    }

    open fun isAtEnd(): Boolean {
        return scrollController.body.pressed
    }

    override fun onPointerUp(x: Float, y: Float): Boolean {
        return scrollController.onPointerUp(x, y)
    }

    open fun getScrollScale(): Float {
        return scrollController.body.alpha
    }

    override fun onPointerCancel(x: Float, y: Float): Boolean {
        return scrollController.onPointerCancel(x, y)
    }

    open fun getItemSize(): Float {
        return scrollController.body.scaledWidth
    }

    open fun getItemX(): Float {
        return scrollController.body.centerX
    }

    override fun isVisible(): Boolean {
        return scrollController.visible
    }


    open fun getItemY(): Float {
        return scrollController.body.centerY
    }

    /**
     * Selected bodies show at scale 1, others at their own unselectedScale.
     */
    open fun setAutoScroll(enabled: Boolean) {
        val body = scrollController.body
        body.selected = enabled
        body.currentScale = if (enabled) 1f else body.unselectedScale
    }

    /**
     * Reports the controller's flag, not the values set by setEnabled.
     */
    override fun isEnabled(): Boolean {
        return scrollController.enabled
    }

    open fun setHandler(direction: FrameDirection) {
        scrollController.direction = direction
    }

    open fun setScrollScale(scale: Float) {
        scrollController.body.scale = scale
    }
}
