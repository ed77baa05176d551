/*
 * Draws a dialog that starts hidden: a centred message above two side-by-side buttons, OK on the
 * right and "no thanks" on the left, placed in the 1280-by-1920 space passed to the base class.
 * The constructor builds the labels and registers both button areas with the base class, which
 * exposes them as okButton and declineButton next to the stars count. drawFrame draws on top of
 * the base frame on each call, and release frees the three labels.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

class FeedbackDialog(
	context: Context,
	typeface: Typeface,
	fontScale: Float,
	lang: AppLanguage,
	screenWidth: Int,
	screenHeight: Int,
) : GlButtonRenderer(
	context,
	screenWidth,
	screenHeight,
	1280f,
	1920f,
	0.93f,
	40f,
	300f,
	*arrayOf(Assets.common),
) {

	/**
	 * Wrapped at 1000 units and centred on x 640 in drawFrame, so its lines stay within x
	 * 140–1140.
	 */
	private val messageLabel: TextLabel =
		createTextLabel(
			getString(R.string.app_review_feedback_message),
			fontScale * 0.80f,
			typeface,
			lang.localeInfo,
			TextAlign.CENTER,
			1000f,
			1.4f,
		)

	private val okLabel: TextLabel2 = run {
		// Languages in the first branch get 0.65 of fontScale for button text and all others get
		// 0.80, so with fontScale 1.0 that is 0.65 against 0.80. noButton repeats the same choice,
		// so any change has to be made in both places.
		val buttonFontScale = when (lang) {
			AppLanguage.JA,
			AppLanguage.FE,
			AppLanguage.FF,
			AppLanguage.KO,
			AppLanguage.TH,
			AppLanguage.ZH,
			AppLanguage.ZK,
			AppLanguage.ZT,
			-> fontScale * 0.65f

			else -> fontScale * 0.80f
		}
		createTextLabel2(getString(R.string.app_ok), buttonFontScale, typeface)
	}
	private val noButton: TextLabel2 = run {
		val buttonFontScale = when (lang) {
			AppLanguage.JA,
			AppLanguage.FE,
			AppLanguage.FF,
			AppLanguage.KO,
			AppLanguage.TH,
			AppLanguage.ZH,
			AppLanguage.ZK,
			AppLanguage.ZT,
			-> fontScale * 0.65f

			else -> fontScale * 0.80f
		}
		createTextLabel2(getString(R.string.app_no_thx), buttonFontScale, typeface)
	}

	private var selection = 0

	/**
	 * The centre x is 1280 - 120 - 250 = 910, and noArea's is 120 + 250 = 370. At 500 wide they
	 * span 660–1160 and 120–620, which leaves 20 units on each side of the middle 640 and fills
	 * the band from 120 to 1160.
	 */
	private val okArea = SideLengthWidget(
		1280f - (1280f - 1040f) / 2 - 250,
		560f, 500f, 200f, arrayOf(),
	)
	private val noArea = SideLengthWidget(
		(1280f - 1040f) / 2 + 250,
		560f, 500f, 200f, arrayOf(),
	)

	/** The dialog screen's names: the OK and "no thanks" buttons, and the rating the form is sent with. */
	val okButton: SideLengthWidget get() = okArea
	val declineButton: SideLengthWidget get() = noArea
	var stars = 0

	init {
		hidden = true
		addWidget(okArea)
		addWidget(noArea)
	}

	override fun drawFrame(gl: GL10) {
		super.drawFrame(gl)

		gl.glEnable(GL10.GL_BLEND)
		// The source colour is added unscaled and the destination is scaled by one minus source
		// alpha, which suits premultiplied-alpha textures. Blending is switched off again at the
		// end so it does not carry over to later drawing.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

		val x = 640f

		drawAlbStringScaled(gl, messageLabel, x, 1200f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		drawButton(gl, okArea)
		drawStringOnButton(gl, okLabel, okArea, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		drawButton(gl, noArea)
		drawStringOnButton(gl, noButton, noArea, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		gl.glDisable(GL10.GL_BLEND)
	}

	override fun release() {
		messageLabel.release()
		okLabel.release()
		noButton.release()
	}
}
