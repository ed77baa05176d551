/*
 * Reacts to dialog visibility: showing plays the slide effect at once, and hiding posts
 * SoundPlayTask.INSTANCE to the main handler 100 ms later.
 */
package app.sound

import app.collections.AppUtil
import com.talderix.firebase.Logging
import app.dialog.AbstractDialogParts

object DialogSlideSound : AbstractDialogParts.VisibilityListener {

	override fun hide() {
    try {
      AppUtil.mainHandler.postDelayed(SoundPlayTask.INSTANCE, 100)
    } catch (e: Exception) {
			Logging.recordException(e)
    }
	}

	override fun show() {
		SoundEffect.DIALOG_SLIDE01.play()
	}
}
