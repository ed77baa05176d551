/*
 * Draws a question dialog that starts hidden: an icon, an explanation, a toggle row with its own
 * label, and two full-width buttons, stacked top to bottom in the 1280-by-1920 space given to the
 * base class. Besides its widgets it holds the answer and the check results (two counts and two
 * BooleanArray fields) for outside code to read and write. The underscore properties are only
 * aliases of optionStates and optionChecked, and askAgain is an alias of mistakeCheckEnabled.
 * drawFrame reads mistakeCheckEnabled every frame to pick the toggle's on or off texture, so a
 * change made through askAgain shows on the next frame.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.screen.FontSettings
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

class MistakeCheckDialog(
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
	0f,
	100f,
	*arrayOf(Assets.common),
) {

	private val explainLabel: TextLabel =
		createTextLabel(
			getString(R.string.app_check_mistake_empty_explain),
			fontScale * 0.65f,
			typeface,
			lang.localeInfo,
			TextAlign.LEFT,
			1000f,
			1f,
		)

	private val askNextLabel: TextLabel =
		createTextLabel(
			getString(R.string.app_ask_next_explain),
			fontScale * 0.65f,
			typeface,
			lang.localeInfo,
			TextAlign.LEFT,
			800f,
			0.9f,
		)

	private val checkButton: TextLabel2 =
		createTextLabel2(getString(R.string.app_check_mistake_empty), fontScale * 0.8f, typeface)
	private val skipButton: TextLabel2 =
		createTextLabel2(getString(R.string.app_do_not_check_mistake_empty), fontScale * 0.8f, typeface)

	/**
	 * The rows are centred at y 800, 560 and 320, each 200 high and 1040 wide. Each spans x
	 * 120–1160, with 40 units between rows.
	 */
	private val checkArea = SideLengthWidget(
		640f, 800f, 1040f, 200f, arrayOf(),
	)
	private val checkButtonArea = SideLengthWidget(
		640f, 560f, 1040f, 200f, arrayOf(),
	)
	private val skipButtonArea = SideLengthWidget(
		640f, 320f, 1040f, 200f, arrayOf(),
	)

	private var selectedIndex = 0
	/**
	 * Both are lateinit. Reading them, or _mistakeArray and _emptyArray, before they are assigned
	 * throws UninitializedPropertyAccessException.
	 */
	lateinit var optionStates: BooleanArray
	lateinit var optionChecked: BooleanArray
	private var pressed = false
	/**
	 * Read once at construction from the stored settings, and true when nothing is stored under
	 * that key.
	 */
	var mistakeCheckEnabled = FontSettings.getInstance(context).getBoolean("PrKE", true)

	var animating: Boolean = false

	/** The parts under the names the dialog screen uses. */
	var askAgain: Boolean
		get() = mistakeCheckEnabled
		set(value) { mistakeCheckEnabled = value }
	val askAgainButton: SideLengthWidget get() = checkArea
	val yesButton: SideLengthWidget get() = checkButtonArea
	val noButton: SideLengthWidget get() = skipButtonArea

	/** The answer, and the check result kept while the question is open and handed back after. */
	var accepted = false
	var changed = false
	var checkCount = 0
	var mistakeCount = 0
	var _mistakeArray: BooleanArray
		get() = optionStates
		set(value) { optionStates = value }
	var _emptyArray: BooleanArray
		get() = optionChecked
		set(value) { optionChecked = value }
	private var frameCount4 = 0

	init {
		hidden = true
		addWidget(checkArea)
		addWidget(checkButtonArea)
		addWidget(skipButtonArea)
	}

	override fun drawFrame(gl: GL10) {
		super.drawFrame(gl)

		gl.glEnable(GL10.GL_BLEND)
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

		val atlas = Assets.common
		val x = 640f

		drawTextureAt(gl, x, 1520f, 380f, 380f, atlas.color, atlas.iconTexture, 1f, 1f, 1f, 1f)

		drawAlbStringScaled(gl, explainLabel, 640f, 1180f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// An offset of -420 from the row centre 640 puts the 120-unit toggle icon at x 220. The
		// label starts at x 320, and its 800-unit wrap width keeps it within x 1120, inside the
		// row's right edge at 1160.
		drawButtonTexture(gl, checkArea, -420f,  0f, 120.00001f, 120.00001f, atlas.color, if (mistakeCheckEnabled) atlas.onTexture else atlas.offTexture, 1f, 1f, 1f, 1f)

		drawButtonString(gl, askNextLabel, checkArea, -320f, 0f, HAlign.START, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		drawButton(gl, checkButtonArea)
		drawStringOnButton(gl, checkButton, checkButtonArea, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		drawButton(gl, skipButtonArea)
		drawStringOnButton(gl, skipButton, skipButtonArea, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		gl.glDisable(GL10.GL_BLEND)
	}

	override fun release() {
		explainLabel.release()
		askNextLabel.release()
		checkButton.release()
		skipButton.release()
	}
}
