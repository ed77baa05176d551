/*
 * Base for textured touch widgets that shrink when pressed and grow back when let go. Touch
 * handlers act only when enabled, and when selected unless not selectable. They call press or
 * captureState to set a start and target size. Then update, run once per frame, eases width and
 * height between the two; both hold the object's lock. A completed tap dispatches the owner, or
 * the widget itself, to the EventDispatcher. Hit tests use the fixed base size, not the animated
 * one.
 */
package app.widget

import animation.Easing
import app.touch.Controller
import app.touch.EventDispatcher
import app.touch.TouchListener
import util.holder.ArrayHolder
import render.config.GraphicsConfig
import render.config.SizeHolder
import texture.Texture2

abstract class Widget(
    var centerX: Float, var centerY: Float,
    var baseWidth: Float, var baseHeight: Float,
    vararg textures: Texture2
) : TouchListener {

    var dispatcher: EventDispatcher? = null
    var pressCallback: Controller? = null
    var pressed = false

    var animating = false
    var targetWidth = 0f
    var targetHeight = 0f
    var startWidth = 0f
    var startHeight = 0f
    var animationStep = 0

    /**
     * copyOf gives the holder its own array, so later writes to the caller's array do not reach
     * it.
     */
    val textures: ArrayHolder<Texture2> = ArrayHolder(*textures.copyOf())

    /**
     * Animated size, starting at the base size; the ratio getters divide it by the base, so a zero
     * base gives an infinite or NaN ratio.
     */
    var width: Float = baseWidth
    var height: Float = baseHeight

    var visible = true
    var enabled = true
    var selected = true
    var selectable = true
    var owner: TouchListener? = null

    var currentScale: Float = 1F
    var alpha: Float = 1F

    var scale: Float = 1F

    /** The names the dialogs draw a widget's parts with: the x and y size ratios, the press/fade factors. */
    fun scaleX(): Float = widthRatio
    fun scaleY(): Float = heightRatio
    val colorFactor: Float get() = currentScale
    val fade: Float get() = alpha
    /** A shown widget is placed on the other side in a mirrored layout. */
    val mirrorable: Boolean get() = visible
    val brightness: Float get() = currentScale
    val dimming: Float get() = alpha
    val contentWidth: Float get() = widthRatio
    val contentHeight: Float get() = heightRatio

    var pressedAlpha: Float = GraphicsConfig.hoverScale
    var unselectedScale: Float = GraphicsConfig.pressScale
    var pressedScale: Float = GraphicsConfig.dragScale
    var easing: Easing = GraphicsConfig.shadowOffset

    /**
     * JvmName keeps these property getters from clashing on the JVM with the same-signature
     * getHeightRatio-style functions below.
     */
    val heightRatio: Float
        @JvmName("heightRatioValue") get() = getHeightRatio()
    val widthRatio: Float
        @JvmName("widthRatioValue") get() = getWidthRatio()
    val scaledHeight: Float
        @JvmName("scaledHeightValue") get() = getScaledHeight()
    val scaledWidth: Float
        @JvmName("scaledWidthValue") get() = getScaledWidth()

    /**
     * Renamed on the JVM because the enabled property's generated setter already has this
     * signature.
     */
    @JvmName("changeEnabled")
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmName("changeSelected")
    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /** Scale of what the widget shows. */
    open var iconScale: Float
        get() = scale
        set(value) {
            scale = value
        }

    /** The centre, as x and y. */
    var x: Float
        get() = centerX
        set(value) {
            centerX = value
        }
    var y: Float
        get() = centerY
        set(value) {
            centerY = value
        }

    val isEnabled: Boolean get() = enabled
    val isPressed: Boolean get() = pressed
    val textureHolder: ArrayHolder<Texture2> get() = textures

    fun getTextures(): Array<Texture2> {
        return textures.array
    }

    fun getHeightRatio(): Float {
        return height / baseHeight
    }

    fun getWidthRatio(): Float {
        return width / baseWidth
    }

    fun getScaledHeight(): Float {
        return height * scale
    }

    fun getScaledWidth(): Float {
        return width * scale
    }

    /**
     * Open bounds on the base size: centre 100 and base width 40 accept x strictly between 80 and
     * 120.
     */
    fun containsPoint(eventX: Float, eventY: Float): Boolean {
        return ((centerX - baseWidth / 2f < eventX && eventX < centerX + baseWidth / 2)
                && (centerY - baseHeight / 2 < eventY && eventY < centerY + baseHeight / 2))
    }

    /**
     * Starts the grow-back from the current size toward the base size at full alpha; the lock
     * keeps update from running midway.
     */
    @Synchronized
    fun captureState() {
        targetWidth = baseWidth
        targetHeight = baseHeight
        startWidth = width
        startHeight = height
        alpha = 1F

        animationStep = 0
        animating = true
    }

    @Synchronized
    fun reset() {
        animating = false

        width = baseWidth
        height = baseHeight
        alpha = 1f
    }

    /**
     * An unselected widget gets unselectedScale as currentScale, which colorFactor and brightness
     * read.
     */
    open fun updateSelected(axisSelected: Boolean) {
        selected = axisSelected
        currentScale = if (axisSelected) 1f else unselectedScale
    }

    /**
     * Starts the shrink toward base times pressedScale, at pressedAlpha.
     */
    @Synchronized
    fun press() {
        targetWidth = baseWidth * pressedScale
        targetHeight = baseHeight * pressedScale
        startWidth = width
        startHeight = height
        alpha = pressedAlpha

        animationStep = 0
        animating = true
    }

    // advances the size animation by one frame
    @Synchronized
    fun update() {
        // While disabled nothing moves, but animating stays set, so the animation resumes once
        // enabled.
        if (enabled && animating) {
            val sizes = SizeHolder.sizes
            // With thickness 10, steps 0 to 10 are eased, and step 11 snaps to 1 and stops, so
            // twelve frames in all.
            var step = easing.ease(animationStep.toFloat() / sizes.thickness)

            if (animationStep > sizes.thickness) {
                animating = false
                step = 1f
            }

            width = startWidth + (targetWidth - startWidth) * step
            height = startHeight + (targetHeight - startHeight) * step

            animationStep++
        }
    }

    /**
     * Any move while pressed cancels the press, wherever the pointer is, and starts the grow-back.
     */
    override fun onPointerMove(x: Float, y: Float): Boolean {
        if (enabled && (selected || !selectable) && pressed) {
            captureState()
            pressed = false

            pressCallback?.cancel()
            return true
        }
        return false
    }

    /**
     * Starts a press when the point is inside; pressed is set after press() so later handlers see
     * it.
     */
    override fun onPointerCancel(x: Float, y: Float): Boolean {
        if (enabled && (selected || !selectable) && containsPoint(x, y)) {
            press()
            pressed = true

            pressCallback?.begin()
            return true
        }
        return false
    }

    /**
     * A release inside a pressed widget dispatches the owner, or this widget if none, with code
     * -1000. Any other release still restores size and clears pressed but returns false.
     */
    override fun onPointerUp(x: Float, y: Float): Boolean {
        if (enabled && (selected || !selectable) && pressed && containsPoint(x, y)) {
            val owner = owner ?: this

            captureState()
            pressed = false

            pressCallback?.finish()
            dispatcher?.dispatch(owner, -1000)

            return true
        }

        captureState()
        pressed = false

        return false
    }

    /**
     * Leaving the widget while pressed releases it without dispatching and resets the callback.
     */
    override fun onPointerDown(x: Float, y: Float): Boolean {
        if (enabled && (selected || !selectable) && pressed && !containsPoint(x, y)) {
            captureState()
            pressed = false

            pressCallback?.reset()

            return true
        }
        return false
    }

    /**
     * Widgets never consume dismiss or back events.
     */
    override fun canDismiss(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
