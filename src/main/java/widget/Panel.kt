package widget

import android.content.Context
import app.dialog.AbstractDialog
import app.graphics.RectF
import app.touch.TouchListener
import app.view.PagedScrollView
import texture.BitmapRes
import javax.microedition.khronos.opengles.GL10

/**
 * A tile of a scrolling list (a level gauge, a puzzle slot): a centre, a size and a scale, the bounds the list
 * scrolls by, and the alpha values the tile draws with (state: its own alpha and press state; tint and fade come
 * from AbstractDialog). Subclasses draw themselves in draw.
 */
abstract class Panel(
    context: Context?,
    centerX: Float,
    centerY: Float,
    width: Float,
    height: Float,
    val orientation: PagedScrollView.Orientation,
    vararg val bitmapRes: BitmapRes
) : AbstractDialog(context!!), TouchListener {

    class Alpha {
        var alpha = 1f
        var isPressed = false
    }


    @get:JvmName("centerXValue")
    var centerX: Float = centerX
        private set
    @get:JvmName("centerYValue")
    var centerY: Float = centerY
        private set
    val baseWidth: Float = width
    val baseHeight: Float = height
    var scale: Float = 1f
        private set
    @get:JvmName("widthValue")
    val width: Float get() = baseWidth * scale
    @get:JvmName("heightValue")
    val height: Float get() = baseHeight * scale
    val bounds = RectF()
    val state = Alpha()

    /** The tile's fade-in, as the tiles read it (its alpha is the tile's opacity). */
    val animation get() = fade

    init {
        visible = true
        updateBounds()
    }

    fun width(): Float = width
    fun height(): Float = height
    fun centerX(): Float = centerX
    fun centerY(): Float = centerY
    fun getWidth(): Float = baseWidth
    fun getHeight(): Float = baseHeight
    fun getScaledWidth(): Float = width
    fun getScaledHeight(): Float = height
    fun getCenterX(): Float = centerX
    fun getCenterY(): Float = centerY

    open fun setPosition(x: Float, y: Float) {
        centerX = x
        centerY = y
        updateBounds()
    }

    fun setScale(s: Float) {
        scale = s
        updateBounds()
    }

    fun contains(x: Float, y: Float): Boolean = x >= bounds.left && x <= bounds.right && y <= bounds.top && y >= bounds.bottom

    /**
     * The list hands the tile its touches (press = onPointerCancel, release = onPointerUp, cancel = onPointerMove):
     * a press inside marks the tile pressed, and a release inside a pressed tile is the tap the list reports.
     */
    override fun onPointerCancel(x: Float, y: Float): Boolean {
        state.isPressed = enabled && contains(x, y)
        return state.isPressed
    }

    override fun onPointerDown(x: Float, y: Float): Boolean = false

    override fun onPointerUp(x: Float, y: Float): Boolean {
        val tapped = state.isPressed && contains(x, y)
        state.isPressed = false
        return tapped
    }

    override fun onPointerMove(x: Float, y: Float): Boolean {
        state.isPressed = false
        return false
    }

    override fun onBackPressed(): Boolean = false

    override fun canDismiss(): Boolean = false

    /**
     * Fades the tile in again over the given seconds (at 60 frames a second).
     */
    fun animate(seconds: Float) {
        stateMachine.start((seconds * 60f).toInt().coerceAtLeast(1))
    }

    open fun dispose() {}

    open fun draw(gl: GL10) {}

    override fun drawFrame(gl: GL10) {
        draw(gl)
    }

    private fun updateBounds() {
        bounds.left = centerX - width / 2f
        bounds.right = centerX + width / 2f
        bounds.top = centerY + height / 2f
        bounds.bottom = centerY - height / 2f
    }
}
