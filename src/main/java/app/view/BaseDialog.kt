package app.view

import android.content.Context
import android.view.MotionEvent
import app.dialog.AbstractDialog
import app.dialog.Config
import app.touch.TouchListener
import java.util.concurrent.CopyOnWriteArrayList
import javax.microedition.khronos.opengles.GL10

/**
 * One layer of the GL screen. The renderer draws the layers in the order they were added and
 * offers touches to them from the top (AbstractScreenRender). A layer keeps its parts in adding
 * order and passes draw, update and touch down to them: parts are drawn first to last, touches go
 * to the parts from the last (topmost) back and stop at the first part that takes them.
 * A mirrored layer has its textures loaded by the lazy loader instead of at surface creation.
 */
open class BaseDialog(val context: Context) : Iterable<AbstractDialog>, TouchListener {

    /** The parts of this layer, in drawing order. */
    protected val children = CopyOnWriteArrayList<AbstractDialog>()

    /** A hidden layer draws nothing and takes no touches. Showing a layer enables it (see enabled). */
    var visible: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                if (value) onShown() else onHidden()
            }
            if (value && !enabled) enabled = true
        }

    /**
     * A disabled layer is drawn but takes no touches and no keys. Showing and enabling a layer go together: the
     * renderer opens the dialog layer with `visible = true` for the dialogs it slides in itself, DialogScreen's show
     * methods open it with `enabled = true` after showOnlyScreen hid it; a closed dialog only disables it.
     */
    var enabled: Boolean = true
        @JvmName("setLayerEnabled") set(value) {
            field = value
            if (value && !visible) visible = true
        }

    /** Set on the layers that take touches; a touch no part takes goes on to the layers below. */
    var isTouchable: Boolean = false

    /** A modal layer consumes every touch and key, keeping them from the layers below. */
    var isModal: Boolean = false

    /** Textures of a mirrored layer are loaded lazily, after the others. */
    var mirrored: Boolean = false

    /** Set by subclasses once all their parts are built. */
    var ready: Boolean = false

    /** Receives the touch events before the parts when set. */
    var touchHandler: TouchListener? = null

    /** Opacity of the whole layer, moved toward targetAlpha by animate(). */
    var alpha: Float = 1f
    private var targetAlpha: Float = 1f
    private var alphaStep: Float = 0f

    /** The result returned for a touch when touch handling is switched off. */
    protected open val defaultResult: Boolean
        get() = isModal

    override fun iterator(): Iterator<AbstractDialog> = children.iterator()

    val size: Int
        get() = children.size

    open fun addChild(c: AbstractDialog?) {
        if (c != null) children.add(c)
    }

    open fun addPart(glParts: AbstractDialog) {
        addChild(glParts)
    }

    fun addParts(vararg parts: AbstractDialog?) {
        for (p in parts) if (p != null) addPart(p)
    }

    fun addControl(c: AbstractDialog?) {
        addChild(c)
    }

    fun addWidget(c: AbstractDialog?) {
        addChild(c)
    }

    fun addDialog(c: AbstractDialog?) {
        addChild(c)
    }

    /** The first part of the given class, or null. */
    fun <T> findChild(cls: Class<T>): T? {
        for (c in children) {
            if (cls.isInstance(c)) return cls.cast(c)
        }
        return null
    }

    /** A layer takes touches and keys while it is visible and enabled. */
    open fun isActive(): Boolean = visible && queryEnabled()

    open fun queryEnabled(): Boolean = enabled

    open fun updateEnabled(value: Boolean) {
        enabled = value
    }

    fun changeVisibility(visible: Boolean) {
        this.visible = visible
    }

    /** Sets the alpha the layer fades to; with animate() the change is spread over frames. */
    fun changeAlpha(alpha: Float) {
        targetAlpha = alpha
        if (alphaStep == 0f) this.alpha = alpha
    }

    /** Fades the alpha to the last changeAlpha target over the given number of frames. */
    fun animate(frames: Int) {
        alphaStep = if (frames <= 0) 0f else (targetAlpha - alpha) / frames
        if (alphaStep == 0f) alpha = targetAlpha
    }

    /** Called once per frame by the renderer. */
    open fun draw(gl: GL10) {
        if (alphaStep != 0f) {
            alpha += alphaStep
            if ((alphaStep > 0f && alpha >= targetAlpha) || (alphaStep < 0f && alpha <= targetAlpha)) {
                alpha = targetAlpha
                alphaStep = 0f
                if (alpha <= 0f) visible = false
            }
        }
        if (!visible) return
        update()
        updateState()
        // The layer's opacity reaches its sprites through the global dialog alpha.
        val previousAlpha = Config.scale
        Config.scale = previousAlpha * alpha
        drawFrame(gl)
        Config.scale = previousAlpha
    }

    /** Draws the parts in order; each part runs its own timers and skips drawing while hidden. */
    open fun drawFrame(gl: GL10) {
        for (part in children) {
            part.frame(gl)
        }
    }

    /** Per-frame update of the layer, before drawing. */
    open fun update() {}

    open fun updateState() {}

    open fun resetState() {}

    /** Shows the layer and its parts, the parts sliding in over the given frames. */
    open fun show(slideMillis: Int) {
        visible = true
        for (part in children) {
            if (part is animation.FrameAnimation) part.show(slideMillis) else part.setShown(true)
        }
    }

    open fun hide(slideMillis: Int) {
        for (part in children) {
            if (part is animation.FrameAnimation) part.hide(slideMillis) else part.setShown(false)
        }
    }

    open fun show() {
        visible = true
    }

    open fun hide() {
        visible = false
    }

    open fun onShown() {}

    open fun onHidden() {}

    /** Called when a closing animation of the layer has ended. */
    open fun onCloseFinished() {}

    /** Whether (x, y) lies in the part of the screen the layer reacts to. */
    open fun isInBoardArea(x: Float, y: Float): Boolean = true

    private var downX = 0f
    private var downY = 0f

    /** Layer-level handlers for a move, a release and a tap (a release near the press) no part took. */
    open fun onTouchMove(x: Float, y: Float): Boolean = false

    open fun onTouchUp(x: Float, y: Float): Boolean = false

    open fun onTap(x: Float, y: Float): Boolean = false

    /** Whether a touch down at (x, y) is claimed by the layer itself. */
    open fun onTouchDown(v: Float, v2: Float): Boolean = false

    /**
     * Passes the event (in GL coordinates, y up) to the touch handler and the parts, and returns
     * whether it was consumed. The parts take the TouchListener calls as PagedScrollView hands
     * them on: a press (ACTION_DOWN) is onPointerCancel, a move onPointerDown, a release
     * onPointerUp, and a cancelled gesture onPointerMove at every part (resetPointer).
     */
    open fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isActive()) return false
        val x = event.x
        val y = event.y
        val consumed = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                downX = x
                downY = y
                onPointerCancel(x, y) || onTouchDown(x, y)
            }
            MotionEvent.ACTION_MOVE -> onPointerDown(x, y) || onTouchMove(x, y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP ->
                onPointerUp(x, y) || onTouchUp(x, y) ||
                    (Math.abs(x - downX) < TAP_SLOP && Math.abs(y - downY) < TAP_SLOP && onTap(x, y))
            MotionEvent.ACTION_CANCEL -> {
                resetPointer(x, y)
                false
            }
            else -> false
        }
        return consumed || isModal
    }

    private inline fun dispatch(block: (TouchListener) -> Boolean): Boolean {
        val handler = touchHandler
        if (handler != null && block(handler)) return true
        for (i in children.size - 1 downTo 0) {
            val part = children[i]
            if (part is TouchListener && part.isShown() && block(part)) return true
        }
        return false
    }

    /** The part that took the last press; a pointer up taken by the same part is a tap. */
    private var pressedPart: TouchListener? = null

    /** The press (ACTION_DOWN). */
    override fun onPointerCancel(x: Float, y: Float): Boolean {
        pressedPart = null
        return dispatch {
            val taken = it.onPointerCancel(x, y)
            if (taken && it !== touchHandler) pressedPart = it
            taken
        }
    }

    /** A move of the pressed pointer (ACTION_MOVE). */
    override fun onPointerDown(x: Float, y: Float): Boolean = dispatch { it.onPointerDown(x, y) }

    override fun onPointerUp(x: Float, y: Float): Boolean {
        val pressed = pressedPart
        pressedPart = null
        return dispatch {
            val taken = it.onPointerUp(x, y)
            if (taken && it === pressed) onPartTapped(it)
            taken
        }
    }

    /** A tap on a part of this layer: the layer's sound plays and its listener hears of the part. */
    open fun onPartTapped(part: TouchListener) {
        val l = listener ?: return
        sound?.finish()
        l.dispatch(part, 0)
    }

    /** The gesture was cancelled (ACTION_CANCEL). */
    override fun onPointerMove(x: Float, y: Float): Boolean = dispatch { it.onPointerMove(x, y) }

    /** Cancels a touch in progress at every part. */
    fun resetPointer(x: Float, y: Float) {
        touchHandler?.onPointerMove(x, y)
        for (part in children) {
            if (part is TouchListener) part.onPointerMove(x, y)
        }
    }

    /** Offers the Back key to the parts from the top; a modal layer always takes it. */
    override fun onBackPressed(): Boolean {
        for (i in children.size - 1 downTo 0) {
            val part = children[i]
            if (part is TouchListener && part.isShown() && part.onBackPressed()) return true
        }
        return isModal
    }

    open fun onMenuPressed(): Boolean = false

    /** Receives the taps of this layer: the part tapped and a code the layer defines. */
    open var listener: app.touch.EventDispatcher? = null

    /** Played when a part of this layer is tapped. */
    var sound: app.touch.Controller? = null

    /** Frames a fadeIn or fadeOut takes. */
    private val fadeFrames = 12

    /** Makes the layer visible, its alpha rising to 1 over fadeFrames frames. */
    open fun fadeIn() {
        if (!visible) alpha = 0f
        visible = true
        targetAlpha = 1f
        alphaStep = (1f - alpha) / fadeFrames
        if (alphaStep == 0f) alpha = 1f
    }

    /** Lowers the alpha to 0 over fadeFrames frames; draw() then hides the layer. */
    open fun fadeOut() {
        targetAlpha = 0f
        alphaStep = -alpha / fadeFrames
        if (alphaStep == 0f) visible = false
    }

    /** Shows the layer with its parts sliding in. */
    open fun appear() {
        alpha = 1f
        show(fadeFrames)
    }

    open fun open() {
        fadeIn()
    }

    open fun close() {
        fadeOut()
    }

    /** What the layer triggers when its task is done (panels override it). */
    open fun onAction() {}

    fun isShown(): Boolean = visible

    fun setShowing(showing: Boolean) = changeVisibility(showing)

    override fun canDismiss(): Boolean = false

    fun getString(resId: Int): String = context.getString(resId)

    fun getFormattedString(resId: Int, vararg formatArgs: Any?): String = context.getString(resId, *formatArgs)

    companion object {
        /** How far (pixels) a release may lie from its press and still count as a tap. */
        private const val TAP_SLOP = 20f
    }
}
