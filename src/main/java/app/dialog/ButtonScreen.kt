/*
 * Turns pointer events into button presses for a dialog drawn with GL textures. A press comes
 * through onPointerCancel, which marks the first shown, enabled, selected widget under the point
 * as pressed. onPointerDown releases a pressed widget the point has left, without firing it.
 * onPointerUp releases a pressed widget still under the point and hands it to the listener.
 * Widgets are tested in the order they were added, and the first match ends the event. passThrough
 * decides whether touches that hit no button are still consumed, and whether the dialog may be
 * dismissed or take the back key.
 */
package app.dialog

import android.content.Context
import app.touch.Controller
import app.touch.EventDispatcher
import app.touch.TouchListener
import app.widget.SideLengthWidget
import app.widget.SimpleWidget
import app.widget.Widget
import java.util.concurrent.CopyOnWriteArrayList
import javax.microedition.khronos.opengles.GL10
import texture.BitmapRes
import texture.GlTextureSet
import texture.TextureSet

abstract class ButtonScreen(context: Context, vararg bitmapRes: BitmapRes) : AbstractDialog(context), GlTextureSet, TouchListener, Iterable<Widget> {

    /**
     * Texture set built from the given bitmaps; loadTextures and deleteTextures only forward to
     * it.
     */
    val spriteSheet = TextureSet(*bitmapRes)

    /**
     * Copy-on-write list, so every touch loop walks a snapshot and a button added while one runs
     * does not disturb it.
     */
    val buttons = CopyOnWriteArrayList<Widget>()

    /**
     * When false, every touch is consumed and the dialog can be dismissed. When true, only touches
     * that isBackHandled claims are consumed, and canDismiss and onBackPressed return false.
     */
    var passThrough = false

    /**
     * A modal screen (a panel over the game) takes beyond its buttons what its isBackHandled claims and lets the
     * rest through to the parts under it: the tutorial guide lets the touches its step allows reach the board.
     */
    var modal: Boolean
        get() = passThrough
        set(value) {
            passThrough = value
        }

    var listener: EventDispatcher? = null

    /**
     * Optional feedback: begin on a press, finish on a completed tap, reset when onPointerDown
     * drops a press, cancel when cancelButton drops one.
     */
    var feedback: Controller? = null

    /** The listener, under the name the dialogs use. */
    var dispatcher: EventDispatcher?
        get() = listener
        set(value) {
            listener = value
        }

    /**
     * No duplicate check; a widget added twice is reset twice, and only its first entry can ever
     * match a touch.
     */
    fun addButton(abstractUglButton: Widget) {
        buttons.add(abstractUglButton)
    }

    fun addChild(widget: Widget) {
        addButton(widget)
    }

    fun addWidget(widget: Widget) {
        addButton(widget)
    }

    /** Returns every button to its resting state (before the dialog is shown again). */
    open fun reset() {
        refreshButtons()
    }

    /**
     * Calls reset on every widget, pressed or not.
     */
    fun refreshButtons() {
        for (widget in buttons) widget.reset()
    }

    fun resetButtons() = refreshButtons()

    /**
     * Drops a press without firing, and only for a widget that is enabled, selected and pressed.
     * Both branches return false, so callers cannot tell whether anything was dropped.
     */
    fun cancelButton(button: Widget): Boolean {
        return if (button.enabled && button.selected && button.pressed) {
            button.captureState()
            button.pressed = false
            if (feedback != null) {
                feedback?.cancel()
            }
            false
        }
        else false
    }

    /**
     * Default false, so onPointerDown skips the cancel pass unless a subclass asks for it at this
     * point.
     */
    open fun shouldCancelAll(x: Float, y: Float): Boolean {
        return false
    }

    /**
     * The rectangle is centred on the widget and its edges count as inside. For example, centerX
     * 100 and baseWidth 40 give left 80, so any x from 80 to 120 hits.
     */
    open fun isInsideRect(widget: SideLengthWidget, x: Float, y: Float): Boolean {
        val left = widget.centerX - widget.baseWidth / 2.0f
        val bottom = widget.centerY - widget.baseHeight / 2.0f
        return x >= left && x <= left + widget.baseWidth && y >= bottom && y <= bottom + widget.baseHeight
    }

    open fun isBackHandled(x: Float, y: Float): Boolean {
        return false
    }

    /**
     * Default false, so a SimpleWidget is never pressed or fired unless a subclass overrides this.
     */
    open fun isInsideCircle(widget: SimpleWidget, x: Float, y: Float): Boolean {
        return false
    }

    open fun onTouchReset(): Unit {
        // No-op by default.
    }

    open fun onTouchDownHook(x: Float, y: Float): Unit {
        // No-op by default.
    }

    open fun onTouchUpHook(x: Float, y: Float): Unit {
        // No-op by default.
    }

    /**
     * Tied to passThrough, as is onBackPressed below.
     */
    override fun canDismiss(): Boolean {
        return !passThrough
    }

    override fun onBackPressed(): Boolean {
        return !passThrough
    }

    /**
     * Hands out the list's snapshot iterator, whose remove throws UnsupportedOperationException
     * instead of changing buttons.
     */
    override fun iterator(): MutableIterator<Widget> {
        return buttons.iterator()
    }

    override fun onPointerDown(x: Float, y: Float): Boolean {
        // The cancel pass runs before the release loop, so any press it drops is no longer pressed
        // when the loop below checks it.
        if (shouldCancelAll(x, y)) {
            for (button in buttons) {
                cancelButton(button)
            }
        }

        for (widget in buttons) {
            if (widget is SideLengthWidget) {
                // A pressed widget whose bounds no longer hold the point is released without
                // dispatch, and the event counts as consumed.
                if (widget.enabled && widget.selected && widget.pressed && !isInsideRect(widget, x, y)) {
                    widget.captureState()
                    widget.pressed = false
                    feedback?.reset()
                    return true
                }
            }
            else if (widget is SimpleWidget) {
                if (widget.enabled && widget.selected && widget.pressed && !isInsideCircle(widget, x, y)) {
                    widget.captureState()
                    widget.pressed = false
                    feedback?.reset()
                    return true
                }
            }
        }
        // Reached only when no widget matched; with passThrough false the result is always true.
        return isBackHandled(x, y) || !passThrough
    }

    override fun onPointerMove(x: Float, y: Float): Boolean {
        // Each call here drops every press, so a tap fires only if no move call comes between
        // press and up.
        onTouchReset()

        for (button in buttons) cancelButton(button)
        return isBackHandled(x, y) || !passThrough
    }

    override fun onPointerUp(x: Float, y: Float): Boolean {
        // Runs before the search, whether or not a widget fires.
        onTouchUpHook(x, y)

        for (widget in buttons) {
            if (widget is SideLengthWidget) {
                if (widget.enabled && widget.selected && widget.pressed && isInsideRect(widget, x, y)) {
                    widget.captureState()
                    widget.pressed = false
                    feedback?.finish()
                    // Dispatch comes after pressed is cleared and feedback finished, and every tap
                    // passes the same value -1000.
                    listener?.dispatch(widget, -1000)
                    return true
                }
            }
            else if (widget is SimpleWidget) {
                if (widget.enabled && widget.selected && widget.pressed && isInsideCircle(widget, x, y)) {
                    widget.captureState()
                    widget.pressed = false
                    feedback?.finish()
                    listener?.dispatch(widget, -1000)
                    return true
                }
            }
        }
        return isBackHandled(x, y) || !passThrough
    }

    override fun onPointerCancel(x: Float, y: Float): Boolean {
        // The down hook runs before the press search, on every call, hit or not.
        onTouchDownHook(x, y)

        // Presses the first shown, enabled, selected widget under the point and starts feedback.
        for (widget in buttons) {
            if (widget is SideLengthWidget) {
                if (widget.visible && widget.enabled && widget.selected && isInsideRect(widget, x, y)) {
                    widget.press()
                    widget.pressed = true
                    feedback?.begin()
                    return true
                }
            }
            else if (widget is SimpleWidget) {
                if (widget.visible && widget.enabled && widget.selected && isInsideCircle(widget, x, y)) {
                    widget.press()
                    widget.pressed = true
                    feedback?.begin()
                    return true
                }
            }
        }
        return isBackHandled(x, y) || !passThrough
    }

    override fun loadTextures(context: Context, gl: GL10) = spriteSheet.loadTextures(context, gl)

    override fun deleteTextures(gl: GL10) = spriteSheet.deleteTextures(gl)

    override fun release() {
        // Do nothing.
    }

}
