/*
 * Plays the PI01 effect on begin; other controller callbacks are empty.
 */
package app.sound

import app.touch.Controller

object PiSound : Controller {
	override fun begin() {
		SoundEffect.PI01.play()
	}
	override fun finish() {}
	override fun reset() {}
	override fun cancel() {}
}
