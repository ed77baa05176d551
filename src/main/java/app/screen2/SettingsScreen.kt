/*
 * Builds a scrolling settings list: a header with an icon, a title and a back button, then a
 * column of icon-and-label rows, a contact button and a two-part version footer. Each row is a
 * SimpleWidget created at the same spot. layoutItems stacks the enabled rows downward from y 1680
 * and sets the scroll range, and updateButtons and options.inEea change which rows are enabled
 * before a relayout. drawFrame draws every row each frame, choosing toggle icons from
 * powerSavingOn, adsVolumeOff and experimentalOn, while outside code reaches the rows through the
 * public aliases. The back key is routed to the back button's click, and release frees the text
 * objects.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.dialog.AbstractDialogParts
import app.locale.AppLanguage
import app.screen.App
import app.sound.SoundEffect
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextBox
import app.text.TextLabel2
import app.text.TextureLabel
import app.text.VAlign
import app.widget.SideLengthWidget
import app.widget.SimpleWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

class SettingsScreen(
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
	*arrayOf(Assets.common),
) {

	/**
	 * The scale is the smaller of fontScale and the value the measurer returns for the title at
	 * width 800. Measuring can therefore shrink the title but never make it larger than fontScale.
	 */
	private val titleLabel: TextLabel2 = createTextLabel2(
		getString(R.string.app_setting_title),
		minOf(fontScale, AbstractDialogParts.textMeasurer.measure(getString(R.string.app_setting_title), typeface, 800f)),
		typeface
	)
	/**
	 * The resource id comes from whichever screen is current when this object is built, and it is
	 * not read again afterwards.
	 */
	private val versionLabel: TextLabel2 = createTextLabel2(
		getString(App.appState.getCurrentScreen().titleResId),
		fontScale * 0.45f,
		typeface
	)
	private val versionValueLabel: TextLabel2 = createTextLabel2(
		getString(R.string.app_version) + " 4.0.1118", fontScale * 0.45f, typeface
	)
	private val languageRow: TextureLabel = createTextureLabel(
		getString(R.string.app_language),
		fontScale * 0.68f,
		typeface,
	)
	/**
	 * It starts with empty text, as do the other empty boxes. Nothing in this class sets their
	 * text except setAdsVolumeOff, which fills adsVolumeValue; the others are reachable as
	 * timerText, resetPopupsText and seVolumeText.
	 */
	private val languageValueLeft: TextBox = createTextBox("", fontScale * 0.68f, typeface, lang.localeInfo, TextAlign.CENTER, 880f, 1f)
	private val languageValueRight: TextBox = createTextBox("", fontScale * 0.68f, typeface, lang.localeInfo, TextAlign.CENTER, 880f, 1f)
	private val colorRow: TextureLabel = createTextureLabel(
		getString(R.string.app_color),
		fontScale * 0.68f,
		typeface,
	)
	private val signInRow: TextureLabel = createTextureLabel(
		getString(R.string.app_sign_in),
		fontScale * 0.68f,
		typeface,
	)
	private val colorValueLabel: TextBox = createTextBox("", fontScale * 0.68f, typeface, lang.localeInfo, TextAlign.CENTER, 880f, 1f)
	private val adsVolumeValue: TextBox = createTextBox("", fontScale * 0.68f, typeface, lang.localeInfo, TextAlign.CENTER, 880f, 1f)
	private val moreGamesRow: TextBox = createTextBox(
		getString(R.string.app_more_games),
		fontScale * 0.68f,
		typeface,
		lang.localeInfo,
		TextAlign.CENTER,
		880f,
		1f,
	)
	private val gdprRow: TextBox = createTextBox(
		getString(R.string.app_gdpr_consent),
		fontScale * 0.68f,
		typeface,
		lang.localeInfo,
		TextAlign.CENTER,
		880f,
		1f,
	)
	private val privacyPolicyRow: TextBox = createTextBox(
		getString(R.string.app_privacy_policy),
		fontScale * 0.68f,
		typeface,
		lang.localeInfo,
		TextAlign.CENTER,
		880f,
		1f,
	)
	private val termsRow: TextBox = createTextBox(
		getString(R.string.app_terms),
		fontScale * 0.68f,
		typeface,
		lang.localeInfo,
		TextAlign.CENTER,
		880f,
		1f,
	)
	private val openSourceRow: TextBox = createTextBox(
		getString(R.string.app_open_source_licenses),
		fontScale * 0.68f,
		typeface,
		lang.localeInfo,
		TextAlign.CENTER,
		880f,
		1f,
	)
	private val powerSavingRow: TextureLabel = createTextureLabel(
		getString(R.string.app_power_saving_mode),
		fontScale * 0.68f,
		typeface,
	)
	private val experimentalRow: TextureLabel = createTextureLabel(
		getString(R.string.app_experimental),
		fontScale * 0.45f,
		typeface,
	)
	private val restartRow: TextureLabel = createTextureLabel(
		getString(R.string.app_restart),
		fontScale * 0.68f,
		typeface,
	)
	private val contactLabel: TextLabel2 = createTextLabel2(
		getString(R.string.app_contact),
		fontScale * 0.8f,
		typeface,
	)

	/**
	 * It sits on the header line at y 1780, the same height as the header icon and title, with
	 * scale 0.8 applied.
	 */
	private val backButton = SideLengthWidget(
		1140f, 1780f, SizeMode.HEIGHT, 200f, arrayOf(Assets.common.backButtonTexture),
	).apply {
		scale = 0.8f
	}

	/**
	 * Every row starts at the same centre, and only layoutItems gives each one its own centerY.
	 * Until it runs, the rows are drawn on top of one another.
	 */
	private val titleArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val versionArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val languageArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val colorArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val signInArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val adsVolumeArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val moreGamesArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val gdprArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val privacyPolicyArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val termsArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val openSourceArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val powerSavingArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val experimentalArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val restartArea = SimpleWidget(
		640f, 1400f, 1040f, 200f,
	)
	private val contactArea = SideLengthWidget(
		640f, 240f, 1040f, 200f, arrayOf(),
	)

	var restartPending = false
	private var adsVolumeOff = false
	/**
	 * Chooses the on or off icon of versionArea, the row reached as timerButton.
	 */
	var powerSavingOn = false

	/** The power-saving display setting under the name the screens use. */
	var displayToggle: Boolean
		get() = experimentalOn
		set(value) { experimentalOn = value }
	/**
	 * Chooses the on or off icon of experimentalArea, the row that carries both the power-saving
	 * and experimental labels. displayToggle reads and writes this flag.
	 */
	var experimentalOn = false

	/** The timer row's state: true while the timer is hidden. */
	var timerInvisible = false
	/** Set once the pop-ups have been reset while the dialog is open. */
	var resetPopupsDone = false
	var adsMuted: Boolean
		get() = adsVolumeOff
		set(value) { adsVolumeOff = value }

	/** The rows under the names the dialog screen uses, each the area its label and icon are drawn on. */
	val buttonCancel: SideLengthWidget get() = backButton
	val feedbackButton: SideLengthWidget get() = contactArea
	val languageButton: SimpleWidget get() = titleArea
	val timerButton: SimpleWidget get() = versionArea
	val timerText: TextBox get() = languageValueLeft
	val resetPopupsButton: SimpleWidget get() = languageArea
	val resetPopupsText: TextBox get() = languageValueRight
	val themeButton: SimpleWidget get() = colorArea
	val gameServicesButton: SimpleWidget get() = signInArea
	val seVolumeButton: SimpleWidget get() = adsVolumeArea
	val seVolumeText: TextBox get() = colorValueLabel
	/**
	 * moreGamesArea carries the ads row, since drawFrame puts adsVolumeValue and the ads on/off
	 * icon on it. The more-games text sits on gdprArea, behind moreGamesButton.
	 */
	val adsVolumeButton: SimpleWidget get() = moreGamesArea
	val adsVolumeText: TextBox get() = adsVolumeValue
	val moreGamesButton: SimpleWidget get() = gdprArea
	/** The privacy consent row (event 11 asks for the consent form again); shown to EEA users only. */
	val guideButton: SimpleWidget get() = privacyPolicyArea
	val privacyButton: SimpleWidget get() = termsArea
	val termsButton: SimpleWidget get() = openSourceArea
	val licensesButton: SimpleWidget get() = powerSavingArea
	val displayToggleButton: SimpleWidget get() = experimentalArea
	val restartButton: SimpleWidget get() = restartArea

	/** Rows marked not visible leave the list; the rest are laid out again. */
	fun updateButtons() {
		// Only these three rows follow their visible flag; every other row keeps its enabled
		// state, and privacyPolicyArea is governed by options.inEea instead. Because layoutItems
		// counts only enabled rows, a row marked not visible drops out of the stacking and the
		// scroll height.
		for (row in arrayOf(signInArea, gdprArea, experimentalArea)) row.enabled = row.visible
		layoutItems()
	}

	init {
		// Each area must be registered here so that layoutItems, which walks this renderer's
		// widgets, can position it.
		addWidget(backButton)
		addWidget(titleArea)
		addWidget(versionArea)
		addWidget(languageArea)
		addWidget(colorArea)
		addWidget(signInArea)
		addWidget(adsVolumeArea)
		addWidget(moreGamesArea)
		addWidget(gdprArea)
		addWidget(privacyPolicyArea)
		addWidget(termsArea)
		addWidget(openSourceArea)
		addWidget(powerSavingArea)
		addWidget(experimentalArea)
		addWidget(restartArea)
		addWidget(contactArea)
	}

	override fun drawFrame(gl: GL10) {
		super.drawFrame(gl)

		gl.glEnable(GL10.GL_BLEND)
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

		val atlas = Assets.common
		val color = atlas.color

		// The header icon at x 140 lines up with the row icons, which drawFrame places 500 left of
		// each row centre at 640. The title and the row labels share x 660.
		drawTexture2(gl, 140f, 1780f, 120.00001f, 120.00001f, color, atlas.headerIconTexture, 1f, 1f, 1f, 1f)
		drawStringScaled(gl, titleLabel, 660f, 1780f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
		drawButtonTextures(gl, backButton, 1f, 0.2f, 0.2f, color, 0, 0.7f)

		// languageRow
		drawScrollButtonTexture(gl, titleArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.titleTexture, 1f, 1f, 1f, 1f)
		handleScrollStringTouch(gl, languageRow, titleArea, 660f, titleArea.centerY, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// languageValueLeft
		if (powerSavingOn)
			drawScrollButtonTexture(gl, versionArea, -500f,  0f, 120.00001f, 120.00001f, color, atlas.onTexture, 1f, 1f, 1f, 1f)
		else
			drawScrollButtonTexture(gl, versionArea, -500f,  0f, 120.00001f, 120.00001f, color, atlas.offTexture, 1f, 1f, 1f, 1f)
		handleScrollButtonTouch(gl, languageValueLeft, versionArea, 660f, versionArea.centerY, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// languageValueRight
		drawScrollButtonTexture(gl, languageArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.languageTexture, 1f, 1f, 1f, 1f)
		handleScrollButtonTouch(gl, languageValueRight, languageArea, 660f, languageArea.centerY, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// colorRow
		drawScrollButtonTexture(gl, colorArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.colorTexture, 1f, 1f, 1f, 1f)
		handleScrollStringTouch(gl, colorRow, colorArea, 660f, colorArea.centerY, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// signInRow
		drawScrollButtonTexture(gl, signInArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.signInTexture, 1f, 1f, 1f, 1f)
		handleScrollStringTouch(gl, signInRow, signInArea, 660f, signInArea.centerY, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// colorValue
		drawScrollButtonTexture(gl, adsVolumeArea, -500f, 0f, 120.00001f, 120.00001f, color, SoundEffect.volumeSetting.texture, 1f, 1f, 1f, 1f)
		handleScrollButtonTouch(gl, colorValueLabel, adsVolumeArea, 660f, adsVolumeArea.centerY, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// adsVolume
		val adsVolumeTexture = if (adsVolumeOff) atlas.adsOffTexture else atlas.adsOnTexture
		drawScrollButtonTexture(gl, moreGamesArea, -500f, 0f, 120.00001f, 120.00001f, color, adsVolumeTexture, 1f, 1f, 1f, 1f)
		handleScrollButtonTouch(gl, adsVolumeValue, moreGamesArea, 660f, moreGamesArea.centerY, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// moreGamesRow
		drawScrollButtonTexture(gl, gdprArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.gdprTexture, 1f, 1f, 1f, 1f)
		handleScrollButtonTouch(gl, moreGamesRow, gdprArea, 660f, gdprArea.centerY, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// gdprRow
		drawScrollButtonTexture(gl, privacyPolicyArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.rowTexture, 1f, 1f, 1f, 1f)
		handleScrollButtonTouch(gl, gdprRow, privacyPolicyArea, 660f, privacyPolicyArea.centerY, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// privacyPolicyRow
		drawScrollButtonTexture(gl, termsArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.rowTexture, 1f, 1f, 1f, 1f)
		handleScrollButtonTouch(gl, privacyPolicyRow, termsArea, 660f, termsArea.centerY, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// termsRow
		drawScrollButtonTexture(gl, openSourceArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.rowTexture, 1f, 1f, 1f, 1f)
		handleScrollButtonTouch(gl, termsRow, openSourceArea, 660f, openSourceArea.centerY, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// openSourceRow
		drawScrollButtonTexture(gl, powerSavingArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.rowTexture, 1f, 1f, 1f, 1f)
		handleScrollButtonTouch(gl, openSourceRow, powerSavingArea, 660f, powerSavingArea.centerY, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// powerSavingRow & experimentalRow
		if (experimentalOn)
			drawScrollButtonTexture(gl, experimentalArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.onTexture, 1f, 1f, 1f, 1f)
		else
			drawScrollButtonTexture(gl, experimentalArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.offTexture, 1f, 1f, 1f, 1f)
		// This row carries two labels, one 30 above its centre and one 50 below, instead of a
		// single centred label.
		handleScrollStringTouch(gl, powerSavingRow, experimentalArea, 660f, experimentalArea.centerY + 30, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
		handleScrollStringTouch(gl, experimentalRow, experimentalArea, 660f, experimentalArea.centerY - 50, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// restartRow
		drawScrollButtonTexture(gl, restartArea, -500f, 0f, 120.00001f, 120.00001f, color, atlas.restartTexture, 1f, 1f, 1f, 1f)
		handleScrollStringTouch(gl, restartRow, restartArea, 660f, restartArea.centerY, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		drawBar2(gl, 1180f, 10f, 1f, 1f, 1f, 1f)

		drawButtonHighlight(gl, contactArea)
		drawStringOnButton(gl, contactLabel, contactArea, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

		// In the footer, versionLabel is left-aligned from x 60 and versionValueLabel is
		// right-aligned to x 1220, giving a 60-unit margin on each side of the 1280-wide space.
		drawString(gl, versionLabel, 60f, 80f, HAlign.START, 0f, 1f, 1f, 1f, 1f)
		drawString(gl, versionValueLabel, 1220f, 80f, HAlign.END, 0f, 1f, 1f, 1f, 1f)

		gl.glDisable(GL10.GL_BLEND)
	}

	/**
	 * Keeps two things in step: the flag that chooses the ads icon in drawFrame, and the row's
	 * on/off text. Assigning adsMuted changes only the flag.
	 */
	fun setAdsVolumeOff(adsVolumeOff: Boolean) {
		this.adsVolumeOff = adsVolumeOff
		adsVolumeValue.setText(getString(if (adsVolumeOff) R.string.app_ads_volume_off else R.string.app_ads_volume_on))
		adsVolumeValue.release()
	}

	/** Set by the renderer from the consent answer before layoutItems: the consent (GDPR) row is for EEA users. */
	inner class Options {
		/**
		 * The property initializer does not run the custom setter, so privacyPolicyArea keeps its
		 * own enabled state until inEea is first assigned. After that, true adds the row to the
		 * next layoutItems and false drops it.
		 */
		var inEea = false
			set(value) { field = value; privacyPolicyArea.enabled = value }
	}
	val options = Options()

	fun layoutItems() {
		// Rows are stacked edge to edge downward from 1680 in the order the loop meets them,
		// skipping disabled ones and anything that is not a SimpleWidget. With three enabled rows
		// of baseHeight 200, the centres come out at 1580, 1380 and 1180 and bottom ends at 1080,
		// so the last scroll argument is 600, the total height of the list.
		var bottom = 1680f
		for (widget in this) {
			if (widget is SimpleWidget && widget.enabled) {
				val height = widget.baseHeight
				val centerY = bottom - height/2
				bottom -= height - 0
				widget.centerY = centerY
			}
		}
		// 1680 is the top of the list, and 380 lies just above the contact button, which spans y
		// 140–340.
		setScrollRange(1680f, 380f, 1680f-bottom)
	}

	/**
	 * Sends the back key through the same click path as the back button, then always returns true.
	 */
	override fun onBackPressed(): Boolean {
		onButtonClick(backButton)
		return true
	}

	/**
	 * Frees every label and text box created above; the widgets themselves are not released here.
	 */
	override fun release() {
		titleLabel.release()
		versionLabel.release()
		versionValueLabel.release()
		languageRow.release()
		languageValueLeft.release()
		languageValueRight.release()
		colorRow.release()
		signInRow.release()
		colorValueLabel.release()
		adsVolumeValue.release()
		moreGamesRow.release()
		gdprRow.release()
		privacyPolicyRow.release()
		termsRow.release()
		openSourceRow.release()
		powerSavingRow.release()
		experimentalRow.release()
		restartRow.release()
		contactLabel.release()
	}
}
