package ui.overlay

import android.content.Context
import android.view.MotionEvent
import animation.FrameDirection
import app.dialog.ButtonSprite
import app.touch.EventDispatcher
import app.view.BaseDialog

class OverlayDialog(
	context: Context,
	topLabel: ResourceLabel,
	subLabel: ResourceLabel,
	volumeTop: VolumeLabel,
	volumeBottom: VolumeLabel,
	bottomLabel: ResourceLabel,
	size: Int,
	height: Int,
	bottomLimit: Int,
	val closeListener: DismissListener
) : BaseDialog(context) {

	val bottomLimit: Int
	val panel: ButtonSprite
	var closing: Boolean = false
	var backListener: EventDispatcher? = null

	init {
		this.bottomLimit = bottomLimit
		this.panel = ButtonSprite(context, size, height, 0f, bottomLimit.toFloat(), size.toFloat(), 0f)
		this.panel.setTouchHandler(FrameDirection.BOTTOM)
		addChild(this.panel)
		addChild(topLabel)
		addChild(subLabel)
		addChild(volumeTop)
		addChild(volumeBottom)
		addChild(bottomLabel)
		isTouchable = true
		touchHandler = null
	}

	/**
	 * enabled is cleared first so hide() passes its guard; only a close while closing is false
	 * notifies the listener.
	 */
	override fun onCloseFinished() {
		enabled = false
		if (!closing) {
			closeListener.onDismiss()
			hide()
		}
	}

	/**
	 * Hides only once disabled; hideBase skips this check.
	 */
	override fun hide() {
		if (!enabled) {
			super.hide()
		}
	}

	override fun onTouchDown(v: Float, v2: Float): Boolean {
		// Touches below bottomLimit (larger y) are not claimed by this dialog.
		return v2 <= bottomLimit
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		// While the panel button is held, the event is consumed without reaching the base handler.
		return panel.button.isAnimating() || super.onTouchEvent(event)
	}

	override fun onBackPressed(): Boolean {
		if (!panel.button.isAnimating()) {
			// Back is always consumed; the listener hears of it only while the button is not held.
			backListener?.dispatch(this, -1000)
		}
		return true
	}

	override fun onShown() {
		// Reset on each show so the next finished close notifies the listener.
		closing = false
	}

	override fun canDismiss(): Boolean {
		return true
	}

	fun hideBase() {
		super.hide()
	}

	/** A tapped button of the bar plays its sound and tells its own listener. */
	override fun onPartTapped(part: app.touch.TouchListener) {
		if (part is ResourceLabel) {
			part.sound?.finish()
			part.listener?.dispatch(part, 0)
		} else {
			super.onPartTapped(part)
		}
	}

	/** Shows the bar again after a list has loaded, so its next close tells the header. */
	fun refresh() {
		closing = false
		show()
	}

	/** The bar behind the buttons, tinted with the theme. */
	val background: ButtonSprite
		get() = panel

	/** Hidden with the header: a finished close then neither tells the header nor hides again. */
	var fullHide: Boolean
		get() = closing
		set(value) { closing = value }

	interface DismissListener {
		fun onDismiss()
	}
}
