package app.game

import android.content.Context
import animation.FrameDirection
import app.dialog.AbstractDialog
import app.event.OnPartsEventListener
import app.graphics.GlTextureRenderer
import app.sprites.Assets
import app.touch.Controller
import app.touch.TouchListener
import javax.microedition.khronos.opengles.GL10
import render.config.GraphicsConfig
import render.config.SizeHolder

/**
 * A button of the game screen's keypad: a rounded button face in the tint colour with the picture
 * of its ButtonDef (GameButtonPict) in the middle, its top-left corner at (x, y) with the given size. The
 * screen size (column = width, row = height in pixels) is where the button slides in from and out
 * to. A tap inside the face while the button is shown and available plays touchArea.sound and
 * calls touchArea.onClick.
 */
open class GameButton(
    context: Context,
    private val column: Int,
    private val row: Int,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val pict: GameButtonPict
) : AbstractDialog(context), TouchListener {

    /** How the button shows the state of its digit. */
    enum class State {
        /** The digit can still be placed. */
        NORMAL,
        /** Every cell of the digit is filled; the button is drawn dimmed. */
        COMPLETED
    }

    /** Where taps on the button are reported. */
    class TouchArea {
        var sound: Controller? = null
        var onClick: OnPartsEventListener? = null
    }

    open var picture: GameButtonPict = pict

    val touchArea = TouchArea()

    /** The button as its drawn sprite (its touch area is reached through it). */
    val sprite: GameButton
        get() = this

    /** Lit (mode switched on, or the selected digit). */
    var isHighlighted: Boolean = false

    var pressed: Boolean = false
        private set

    /** Drawn lit: held down or highlighted. */
    val selected: Boolean
        get() = pressed || isHighlighted

    private var available = true
    private var tutorialMode = false
    private var state = State.NORMAL
    private var slideDirection = FrameDirection.NONE

    init {
        tint.setColor(0xFFFFFF)
        visible = false
    }

    fun setState(state: State) {
        this.state = state
    }

    fun setAvailable(available: Boolean) {
        this.available = available
    }

    fun isAvailable(): Boolean = available

    /** In the tutorial the items are free, so the item count badge is not shown. */
    fun setTutorialMode(tutorialMode: Boolean) {
        this.tutorialMode = tutorialMode
    }

    fun setButtonDef(def: GameButtonPict) {
        picture = def
    }

    /** Whether the item count badge is drawn (item buttons outside the tutorial). */
    open fun isBadgeVisible(): Boolean =
        picture.type != GameButtonPict.ButtonType.NOT_ITEM && !tutorialMode && available

    override fun frameIn(direction: FrameDirection) {
        slideDirection = direction
        setShown(true)
        setState(SizeHolder.sizes.animationFrames)
    }

    override fun frameOut(direction: FrameDirection) {
        slideDirection = direction
        stateMachine.startReverse(SizeHolder.sizes.animationFrames)
    }

    /** Offset from the resting place, by the slide progress p (0 = off screen, 1 = at rest). */
    private fun slideOffsetX(p: Float): Float = when (slideDirection) {
        FrameDirection.LEFT, FrameDirection.LEFT_TOP, FrameDirection.LEFT_BOTTOM -> -(x + width) * (1f - p)
        FrameDirection.RIGHT, FrameDirection.RIGHT_TOP, FrameDirection.RIGHT_BOTTOM -> (column - x + width) * (1f - p)
        else -> 0f
    }

    private fun slideOffsetY(p: Float): Float = when (slideDirection) {
        FrameDirection.BOTTOM, FrameDirection.LEFT_BOTTOM, FrameDirection.RIGHT_BOTTOM -> -(y + height) * (1f - p)
        FrameDirection.TOP, FrameDirection.LEFT_TOP, FrameDirection.RIGHT_TOP -> (row - y + height) * (1f - p)
        else -> 0f
    }

    override fun drawFrame(gl: GL10) {
        val p = GraphicsConfig.frameInEasing.ease(stateMachine.progress)
        val cx = centerX + slideOffsetX(p)
        val cy = centerY + slideOffsetY(p)
        val face = when {
            !available -> 0.4f
            state == State.COMPLETED -> 0.6f
            selected -> 1f
            else -> 0.85f
        }
        // The button's fade reaches the picture and the badge through the global dialog alpha.
        val previousAlpha = config.alpha
        config.alpha = previousAlpha * stateMachine.alpha
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val common = Assets.common
        GlTextureRenderer.drawTextureCentered(gl, cx, cy, width, height, common.textureId,
            if (selected) common.buttonPressed else common.buttonStd,
            tint.red * face, tint.green * face, tint.blue * face, config.alpha)
        drawOverlay(gl, cx, cy, width, height, if (available) 0.8f * face else 0.4f)
        gl.glDisable(GL10.GL_BLEND)
        config.alpha = previousAlpha
    }

    /** Draws the picture in the middle of the face; item buttons add their badge. */
    open fun drawOverlay(gl: GL10, x: Float, y: Float, width: Float, height: Float, alpha: Float) {
        val size = if (width < height) width else height
        val a = if (selected) 1f else alpha
        GlTextureRenderer.drawTextureCentered(gl, x, y, size * 0.75f, size * 0.75f,
            picture.bitmap.textureId, picture.texture, a, a, a, config.alpha)
    }

    private fun contains(px: Float, py: Float): Boolean =
        px >= leftEdge() && px <= rightEdge() && py >= bottomEdge() && py <= topEdge()

    // The screen lays the keypad out by the top-left corner of each button (y grows upwards).
    fun leftEdge(): Float = x
    fun rightEdge(): Float = x + width
    fun topEdge(): Float = y
    fun bottomEdge(): Float = y - height
    val centerX: Float get() = x + width / 2f
    val centerY: Float get() = y - height / 2f

    /** How far the tutorial balloon's pointer sits from the button's middle, towards the inside. */
    fun balloonOffset(): Float = width * 0.25f

    private fun takesTouch(): Boolean = isShown() && enabled && available && stateMachine.progress >= 1f

    /** The press (ACTION_DOWN, as BaseDialog hands it on). */
    override fun onPointerCancel(x: Float, y: Float): Boolean {
        if (!takesTouch() || !contains(x, y)) return false
        pressed = true
        touchArea.sound?.begin()
        return true
    }

    /** A move of the pressed pointer. */
    override fun onPointerDown(x: Float, y: Float): Boolean {
        if (!pressed) return false
        if (!contains(x, y)) {
            pressed = false
            touchArea.sound?.cancel()
        }
        return true
    }

    override fun onPointerUp(x: Float, y: Float): Boolean {
        if (!pressed) return false
        pressed = false
        if (takesTouch() && contains(x, y)) {
            touchArea.sound?.finish()
            touchArea.onClick?.onEvent(this, 0)
        } else {
            touchArea.sound?.reset()
        }
        return true
    }

    /** The gesture was cancelled. */
    override fun onPointerMove(x: Float, y: Float): Boolean {
        if (pressed) {
            pressed = false
            touchArea.sound?.cancel()
        }
        return false
    }

    override fun onBackPressed(): Boolean = false

    override fun canDismiss(): Boolean = false
}
