/*
 * Plays the button push effect on finish; other callbacks are empty.
 */
package app.sound

import app.touch.Controller

object ButtonPushSound : Controller {
	override fun begin() {}
	override fun finish() {
		SoundEffect.BUTTON_PUSH02.play()
	}
	override fun reset() {}
	override fun cancel() {}
}
