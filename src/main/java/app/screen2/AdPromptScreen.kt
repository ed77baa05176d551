/*
 * Shows a dialog, hidden when built, that asks whether to go on without watching an ad. It has a
 * stop button, a continue button and a see-ads button. The constructor builds every label once and
 * registers the three buttons with the base renderer. Each drawFrame then paints the labels,
 * buttons and icons on top of the base frame, using premultiplied-alpha blending. A back press
 * goes through the same click handler as the stop button. release must run before the screen is
 * dropped, because it frees the four labels.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.dialog.AbstractDialogParts
import app.font.FontPreset
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

/**
 * Every position below is laid out around x = 640, which is half of the 1280f width handed to the
 * base renderer.
 */
class AdPromptScreen(
    context: Context,
    typeface: Typeface,
    baseTextSize: Float,
    lang: AppLanguage,
    val numericType: FontPreset,
    screenWidth: Int,
    screenHeight: Int
) : GlButtonRenderer(context, screenWidth, screenHeight, 1280f, 1920f, 0.93f, 20f, 260f, Assets.common) {

    val continueNoAdText: TextLabel = createTextItem(getStringRes(R.string.app_do_u_continue_wo_ad), baseTextSize * 0.8f, typeface, lang.localeInfo, TextAlign.CENTER, 1000f, 1f)
    /**
     * The hint formats its string resource with the number 1 and is drawn inside the continue
     * button.
     */
    val continueNoAdHint: TextLabel = createTextItem(getFormattedString(R.string.app_continue_wo_ad, 1), baseTextSize * 0.8f, typeface, lang.localeInfo, TextAlign.CENTER, 600f, 0.8f)
    val seeAdsText: TextLabel2 = createSimpleLabel(getStringRes(R.string.app_see_ads), baseTextSize * 0.8f, typeface)
    val adStopTimeText: TextLabel2
    /**
     * Sits at x 1120 (640 + 480) on the same row, y 1520, as the time-is-up text, and is sized
     * from a height of 200. init shrinks it to scale 0.8.
     */
    val stopAdButton: SideLengthWidget = SideLengthWidget(640f + 480f, 1520f, SizeMode.HEIGHT, 200f, Assets.common.buttonTexture)
    /**
     * The continue button sits at y 880 and the see-ads button at y 520. Both are centred, 1040
     * wide and 300 high.
     */
    val continueButton: SideLengthWidget = SideLengthWidget(640f, 640f + 240f, 1040f, 300f)
    val cancelButton: SideLengthWidget = SideLengthWidget(640f, 640f - 120f, 1040f, 300f)
    /** The button labelled "see ads" under the name the dialog screen uses. */
    val seeAdsButton: SideLengthWidget get() = cancelButton

    /**
     * This is the x offset of the video icon on the see-ads button. If the label measures 400
     * wide, the icon goes 220 right of the button centre, while the label itself is shifted 90
     * left.
     */
    val seeAdsWidth: Float = measureTextWidth(seeAdsText) / 2f + 20f

    init {
        val stopAdStr = getStringRes(R.string.app_ad_stop_time_is_up)
        // Finds the text size at which the string fits in 760. minOf below caps it at
        // baseTextSize, so with a base of 60 a fitted 48 gives 48 and a fitted 72 gives 60.
        val fittedSize = AbstractDialogParts.textMeasurer.fitTextSize(stopAdStr, typeface, 760f)
        adStopTimeText = createSimpleLabel(stopAdStr, minOf(baseTextSize, fittedSize), typeface)
        hidden = true
        stopAdButton.scale = 0.8f
        addButton(stopAdButton)
        addButton(continueButton)
        addButton(cancelButton)
    }

    /**
     * Treats back as a tap on the stop button and reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        onButtonClick(stopAdButton)
        return true
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        // Blending is switched on only after the base frame is drawn. It is switched off again at
        // the end, so later drawing starts without it.
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val commonTex = Assets.common
        val accentColor = commonTex.accentColor

        drawStringScaled(gl, adStopTimeText, 640f, 1520f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonTextures(gl, stopAdButton, 1f, 0.2f, 0.2f, accentColor, 0, 0.7f)
        drawAlbStringScaled(gl, continueNoAdText, 640f, 640f + 600f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, continueButton)
        drawButtonString(gl, continueNoAdHint, continueButton, 0f, 0f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, continueButton, -380f, 0f, 140f, 140f, accentColor, commonTex.backIconTex, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, continueButton, 380f, 20f, 140f, 140f, accentColor, commonTex.checkCircleIcon2Tex, 1f, 1f, 1f, 1f)
        // Draws the number 20 in the numeric font, under the check icon on the right side of the
        // continue button.
        drawButtonText(gl, continueButton, 380f, -50f, 98f, 98f, numericType.regular, 20, true, GlTextureRenderer.NumericAlign.CENTER, true, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, cancelButton)
        drawStringOnButtonFlipped(gl, seeAdsText, cancelButton, -(20f + 70f), 0f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, cancelButton, seeAdsWidth, 0f, 140f, 140f, accentColor, commonTex.videoFilledIcon, 1f, 1f, 1f, 1f)

        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Only the labels are freed here; the buttons are left as they are.
     */
    override fun release() {
        adStopTimeText.release()
        continueNoAdText.release()
        continueNoAdHint.release()
        seeAdsText.release()
    }
}
