/*
 * Shows a rewarded-video prompt as a dialog laid out in a 1280 by 1920 unit space, with a jewels
 * line, two jewel icons, a wrapped title, a countdown and two text buttons stacked from top to
 * bottom. The init block measures each piece once and derives every y coordinate and the panel
 * margin, which drawFrame then reuses on each frame. showAndGetState runs the countdown on a
 * coroutine and writes secondsLeft, which drawFrame reads to draw the digit. The labels hold
 * bitmaps until release recycles them, so release belongs after the last frame is drawn.
 */
package ads.countdown

import android.content.Context
import android.graphics.Typeface
import animation.Easing
import animation.FrameDirection
import app.collections.AppUtil
import app.dialog.AbstractDialogParts
import app.font.FontPreset
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.particle.Particle
import app.render.ParticleBuffers
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.VAlign
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.delay
import timing.FrameTiming as FrameRate

class RewardedInterstitialCountDownDialog(
	context: Context,
	boldTypeface: Typeface,
	fontSize: Float,
	appLanguage: AppLanguage,
	fonts: FontPreset,
	screenWidth: Int,
	screenHeight: Int
) : AbstractDialogParts(context, screenWidth, screenHeight, 1280f, 1920f, 0.93f,
	*arrayOf(Assets.common, fonts.small.texture)) {
	private val fonts = fonts
	private val screenWidth = screenWidth
	
	/**
	 * Shared by both button widgets, and passed as plus or minus half this width to
	 * drawButtonString as the label offset.
	 */
	private val buttonWidth = 520f
	
	/**
	 * Side of each jewel icon; it also counts as the icon row's height in the vertical layout.
	 */
	private val iconSize = 320f
	
	private val titleLabel = createTextLabel(
		getFormattedString(R.string.libs_watch_video_ad_and_receive_jewels, 2), fontSize * 0.6f,
		boldTypeface, appLanguage.localeInfo, TextAlign.CENTER, 1040f, 1.1f)
	
	private val countdownLabel =
		createSimpleLabel(
			getStringRes(R.string.libs_video_starting_in), fontSize * 0.65f,
			boldTypeface
		)
	
	private val noLabel = createTextLabel(
		getStringRes(R.string.libs_no_thx), fontSize * 0.63f,
		boldTypeface, appLanguage.localeInfo, TextAlign.CENTER, 560f, 1.1f)
	
	private val watchLabel = createTextLabel(
		getStringRes(R.string.libs_watch_the_video_now), fontSize * 0.65f,
		boldTypeface, appLanguage.localeInfo, TextAlign.CENTER, 560f, 1.1f)
	
	/**
	 * showAndGetState resets both flags on entry, and its loop stops once active turns false or
	 * cancelled turns true; the value it returns reflects only active.
	 */
	private val active = AtomicBoolean(true)
	private val cancelled = AtomicBoolean(false)
	
	private val jewelsLabel = run {
		val s = getFormattedString(R.string.libs_get_jewels, 2)
		val bmpWidth = textMeasurer.fitTextSize(s, boldTypeface, 1040f)
		// Fit the text into the available width, but never larger than the requested font size
		val textSize = bmpWidth.coerceAtMost(fontSize)
		createSimpleLabel(s, textSize, boldTypeface)
	}
	
	/**
	 * Vertical layout results in the 1280 by 1920 space; because the content block is centred,
	 * textY is both the bottom margin and the gap above the panel.
	 */
	private val textY: Float
	private val titleY: Float
	private val buttonsY: Float
	private val videoTextY: Float
	private val countdownY: Float
	private val jewelIconSize: Float
	private val jewelsX: Float
	private val countdownX: Float
	
	/**
	 * Counts drawFrame calls and paces the sparkle spawning.
	 */
	private var frameCount2 = 0
	/**
	 * Written by showAndGetState and read on each frame as the countdown digit.
	 */
	private var secondsLeft = 0
	
	private val noButton: SideLengthWidget
	private val watchButton: SideLengthWidget
	
	/**
	 * Example with all six paddings at 80 (480 in total) and jewels 100, title 200, countdown 80
	 * and buttons 150 high: totalHeight is 1330 and textY is 295. The chain then gives titleY
	 * 1495, buttonsY 1205, videoTextY 965, countdownY 645 and a button centre of 450, whose bottom
	 * at 375 plus 80 padding lands back on 295.
	 */
	init {
		val topPadding = 80f
		val jewelsToIconsPadding = 80f
		val iconsToTitlePadding = 80f
		val titleToCountdownPadding = 80f
		val countdownToButtonsPadding = 80f
		val bottomPadding = 80f
		
		val jewelsHeight = GlTextureRenderer.measureTextHeight(jewelsLabel.textSize, jewelsLabel.typeface) / scale
		val titleHeight = measureWrappedHeight(titleLabel)
		val countdownHeight =
			GlTextureRenderer.measureTextHeight(countdownLabel.textSize, countdownLabel.typeface) / scale
		val buttonSizes = floatArrayOf(measureWrappedHeight(noLabel), measureWrappedHeight(watchLabel))
		// Both buttons take the taller label's height so their rows line up.
		val buttonHeight = buttonSizes.max()
		
		val totalHeight = jewelsHeight +
			iconSize +
			titleHeight +
			countdownHeight +
			buttonHeight +
			(topPadding + jewelsToIconsPadding + iconsToTitlePadding +
				titleToCountdownPadding + countdownToButtonsPadding + bottomPadding)
		// Splits the leftover height equally above and below the content block.
		textY = (1920f - totalHeight) / 2f
		
		// titleY is the centre of the jewels line drawn with jewelsLabel, one padding below the
		// top of the block.
		titleY = 1920f - textY - topPadding - jewelsHeight / 2f
		
		// buttonsY is the centre of the jewel icon row, not of the buttons; sparkles also spawn
		// around it.
		buttonsY = titleY - jewelsHeight / 2f - jewelsToIconsPadding - iconSize / 2f
		
		// videoTextY is the top edge of the wrapped title, which drawFrame draws with VAlign.TOP;
		// countdownY is the centre of the countdown line.
		videoTextY = buttonsY - iconSize / 2f - iconsToTitlePadding
		countdownY = videoTextY - titleHeight - titleToCountdownPadding - countdownHeight / 2f
		
		val buttonCenterY = countdownY - countdownHeight / 2f - countdownToButtonsPadding - buttonHeight / 2f
		// Both buttons share this centre y, with x 340 for no and 940 for watch.
		noButton = SideLengthWidget(340f, buttonCenterY, buttonWidth, buttonHeight)
		watchButton = SideLengthWidget(940f, buttonCenterY, buttonWidth, buttonHeight)
		
		val w = measureTextWidth(countdownLabel)
		// jewelIconSize serves as both the width and height of the digit in drawBlurFrame.
		jewelIconSize = countdownHeight / fonts.small.size
		val digitPadding = jewelIconSize * 0.7f / 2f
		// The label moves left by half of (jewelIconSize + digitPadding), and the digit sits right
		// of 640 by half the label width plus digitPadding. For example, w 500 and jewelIconSize 2
		// give digitPadding 0.7, countdownX 638.65 and jewelsX 890.35.
		countdownX = 640f - (jewelIconSize + digitPadding) / 2f
		jewelsX = (w + digitPadding) / 2f + 640f
		
		addButton(noButton)
		addButton(watchButton)
		
		// The inherited button colour becomes black at 0.7 alpha.
		buttonColorRed = 0f
		buttonColorGreen = 0f
		buttonColorBlue = 0f
		buttonColorAlpha = 0.7f
	}
	
	/**
	 * Draws on top of the base dialog frame with premultiplied-alpha blending (the source colour
	 * is already multiplied by alpha), which is disabled again at the end.
	 */
	override fun drawFrame(gl: GL10) {
		super.drawFrame(gl)
		
		gl.glEnable(GL10.GL_BLEND)
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
		
		val common = Assets.common
		val texture = common.textureId
		// The panel spans the full 1280 width from textY up to 1920 - textY, with 192-unit corners
		// and edges, so the centre piece stretches over whatever is left; only the panel fades
		// with appearance.alpha.
		val margin = this.textY
		val top = 1920f - margin
		val innerTop = top - 192f
		val innerBottom = margin + 192f
		
		// Nine-part panel background
		drawTextureRect(gl, 0f, top, 192f, innerTop, texture, common.panelTopLeft, 1f, 1f, 1f, appearance.alpha)
		drawTextureRect(gl, 192f, top, 1088f, innerTop, texture, common.panelTop, 1f, 1f, 1f, appearance.alpha)
		drawTextureRect(gl, 1088f, top, 1280f, innerTop, texture, common.panelTopRight, 1f, 1f, 1f, appearance.alpha)
		drawTextureRect(gl, 0f, innerTop, 192f, innerBottom, texture, common.panelLeft, 1f, 1f, 1f, appearance.alpha)
		drawTextureRect(gl, 192f, innerTop, 1088f, innerBottom, texture, common.panelCenter, 1f, 1f, 1f, appearance.alpha)
		drawTextureRect(gl, 1088f, innerTop, 1280f, innerBottom, texture, common.panelRight, 1f, 1f, 1f, appearance.alpha)
		drawTextureRect(gl, 0f, innerBottom, 192f, margin, texture, common.panelBottomLeft, 1f, 1f, 1f, appearance.alpha)
		drawTextureRect(gl, 192f, innerBottom, 1088f, margin, texture, common.panelBottom, 1f, 1f, 1f, appearance.alpha)
		drawTextureRect(gl, 1088f, innerBottom, 1280f, margin, texture, common.panelBottomRight, 1f, 1f, 1f, appearance.alpha)
		
		fun drawWatch() {
			drawString(gl, jewelsLabel, 640f, this.titleY,
				HAlign.CENTER, 0f,
				0.3f, 0.3f, 0.3f, 1f)
			
			// The icons sit at 640 minus and plus iconSize / 3, so their centres are two thirds of
			// a side apart and they overlap by a third.
			drawTextureAt(
				gl, 640f - iconSize / 3f,
				buttonsY, iconSize, iconSize, common.textureId, common.jewel,
				1f, 1f, 1f, 1f
			)
			
			drawTextureAt(
				gl, iconSize / 3f + 640f,
				buttonsY, iconSize, iconSize, common.textureId, common.jewel,
				1f, 1f, 1f, 1f
			)
			
			drawAlbString(gl, titleLabel, 640f, videoTextY,
				HAlign.CENTER, VAlign.TOP, 0f,
				0.4f, 0.4f, 0.4f, 1f)
			
			drawString(gl, countdownLabel, countdownX,
				countdownY, HAlign.CENTER, 0f,
				0.3f, 0.3f, 0.3f, 1f
			)
			
			// The digit uses fonts.small glyphs and shows the secondsLeft value read on this
			// frame, centred at jewelsX.
			val countdownXCoord0 = jewelsX
			val countdownYCoord0 = countdownY
			val iconCoordX0 = jewelIconSize
			val jewelImage0 = fonts.small
			val secondsLeft0 = secondsLeft
			// The digit's x is mirrored across the 1280-unit width when mirrored is set.
			drawBlurFrame(gl, if (mirrored) 1280f - countdownXCoord0 else countdownXCoord0,
				countdownYCoord0, iconCoordX0, iconCoordX0, jewelImage0,
				secondsLeft0, false, GlTextureRenderer.NumericAlign.CENTER, false, 0f, 0.3f, 0.3f,
				0.3f, 1f)
			
			// Labels are offset half a button width to either side and aligned START or END.
			drawButtonString(
				gl, noLabel, noButton, -buttonWidth / 2f, 0f,
				HAlign.START, VAlign.CENTER, 0f, 0.019607844f,
				0.54901963f, 0.48235294f, 1f
			)
			
			drawButtonString(
				gl, watchLabel, watchButton, buttonWidth / 2f, 0f,
				HAlign.END, VAlign.CENTER, 0f, 0.019607844f,
				0.54901963f, 0.48235294f, 1f
			)
		}
		
		drawWatch()
		
		// One sparkle spawns every FrameRate.current.frames(25) calls, within 100 units either way
		// of (640, buttonsY); frameCount2 only increments below, so the first frame spawns one.
		if (frameCount2 % FrameRate.current.frames(25) == 0) {
			val widgetX = buttonsY
			val random = AppUtil.random
			Particle.spawn(ParticleBuffers.secondaryParticles,
				Assets.particles.sparkle.pick(),
				640f + (random.nextFloat() - .5f) * 200f,
				widgetX + (random.nextFloat() - .5f) * 200f,
				random.nextInt(30) + 15f,
				Easing.ZERO, Easing.ZERO, 0f, 0f,
				1f + random.nextFloat() / 100f,
				10, 0f,
				(random.nextFloat() - .5f) * 12f,
				Easing.OUT_CUBIC, Easing.OUT_CUBIC,
				1f, 1f, 1f,
				random.nextInt(6) / 10f + 0.3f, 0, random.nextInt(20) + 40)
		}
		
		// Draws the whole secondary particle buffer, including sparkles spawned on earlier frames.
		drawButtonArray(
			gl, ParticleBuffers.secondaryParticles,
			Assets.particles.textureId, 1f
		)
		
		frameCount2++
		
		gl.glDisable(GL10.GL_BLEND)
	}
	
	override fun drawButtonString(
		gl: GL10?, textLabel: TextLabel, widget: SideLengthWidget, xCoord: Float, yCoord: Float,
		hAlign: HAlign?, vAlign: VAlign?, vAlignIncrement: Float, colorRed: Float, colorGreen: Float,
		colorBlue: Float, alpha: Float
	) {
		// Text on a pressed button is drawn 10 units lower, while unpressed text keeps the given
		// y.
		val yShift = if (widget.pressed) -10f else 0f
		
		super.drawButtonString(gl, textLabel, widget, xCoord, yCoord + yShift,
			hAlign, vAlign, vAlignIncrement,
			colorRed, colorGreen, colorBlue, alpha)
	}
	
	/**
	 * Suspends and polls every 50 ms until the count reaches zero or a flag stops it. secondsLeft
	 * is 5 minus whole elapsed seconds, so at 2300 ms integer division gives 2 and the dialog
	 * shows 3; zero comes at 5000 ms. enabled is cleared once the loop ends, and the method
	 * returns active.
	 */
	suspend fun showAndGetState(): Boolean {
		active.set(true)
		cancelled.set(false)
		
		val timeMillis = 5
		secondsLeft = timeMillis
		val counterStartTimestamp = System.currentTimeMillis()
		
		resetButtons()
		startFrameInDefault(FrameDirection.BOTTOM)
		
		while (secondsLeft > 0 && active.get() && !cancelled.get()) {
			val counterSpentTime = System.currentTimeMillis() - counterStartTimestamp
			val newTimer = timeMillis - counterSpentTime.toInt() / 1000
			secondsLeft = newTimer
			
			// No delay follows the final tick, so the loop exits as soon as the count hits zero.
			if (secondsLeft > 0) {
				val cycleDurationMillis = 50L
				delay(cycleDurationMillis)
			}
		}
		
		enabled = false
		
		return active.get()
	}
	
	/**
	 * Recycles every label this class creates, so the dialog must not be drawn afterwards.
	 */
	override fun release() {
		jewelsLabel.recycle()
		titleLabel.recycle()
		noLabel.recycle()
		watchLabel.recycle()
		countdownLabel.recycle()
	}
}
