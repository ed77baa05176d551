/*
 * Shows a review request, hidden when built, with a full-width main button and two smaller grey
 * buttons side by side below it. The constructor builds every label and button once and gives the
 * two secondary labels a smaller size for some languages. drawFrame paints the secondary labels
 * more faintly than the main one. okButton and declineButton alias mainButton and noButton for the
 * dialog screen.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

class ReviewPromptScreen(
    context: Context,
    typeface: Typeface,
    baseTextSize: Float,
    lang: AppLanguage,
    screenWidth: Int,
    screenHeight: Int
) : GlButtonRenderer(context, screenWidth, screenHeight, 1280f, 1920f, 0.93f, 40f, 300f) {

    val messageText: TextLabel = createTextItem(getStringRes(R.string.app_review_message), baseTextSize * 0.8f, typeface, lang.localeInfo, TextAlign.CENTER, 1000f, 1.4f)
    val reviewNowText: TextLabel2 = createSimpleLabel(getStringRes(R.string.app_review_now), baseTextSize * 0.8f, typeface)
    val reviewLaterText: TextLabel2
    val noThanksText: TextLabel2
    val mainButton: SideLengthWidget
    val laterButton: SideLengthWidget
    val noButton: SideLengthWidget

    /** The parts under the names the dialog screen uses. */
    val okButton: SideLengthWidget get() = mainButton
    val declineButton: SideLengthWidget get() = noButton

    init {
        val defaultSmallText = baseTextSize * 0.8f
        // Some languages get a smaller size for the two secondary button labels
        val smallText = when (lang.ordinal) {
            5, 6, 7, 10, 13, 14, 16, 17 -> baseTextSize * 0.65f
            else -> defaultSmallText
        }
        reviewLaterText = createSimpleLabel(getStringRes(R.string.app_review_later), smallText, typeface)
        noThanksText = createSimpleLabel(getStringRes(R.string.app_no_thx), smallText, typeface)

        val buttonY = 640f + 100f
        // xOffset is (1280 − 1040) / 2 = 120 and laterX is 250 + 120 = 370.
        val xOffset = (1280f - 1040f) / 2f
        val laterX = 250f + xOffset

        // The main button is centred at y 740 and spans x 120 to 1160.
        mainButton = SideLengthWidget(640f, buttonY, 1040f, 200f)
        // laterButton is centred at 910 and noButton at 370, both 500 wide. They cover 660–1160
        // and 120–620, so their outer edges line up with the main button's.
        laterButton = SideLengthWidget(640f + 640f - laterX, 500f, 500f, 200f)
        noButton = SideLengthWidget(640f - 640f + laterX, 500f, 500f, 200f)
        hidden = true
        addButton(mainButton)
        addButton(laterButton)
        addButton(noButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        drawAlbStringScaled(gl, messageText, 640f, 1160f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, mainButton)
        drawStringOnButton(gl, reviewNowText, mainButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonGray(gl, laterButton)
        // The last colour component is 0.6 here, against 1 on the main label, which dims the
        // secondary labels.
        drawStringOnButton(gl, reviewLaterText, laterButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 0.6f)
        drawButtonGray(gl, noButton)
        drawStringOnButton(gl, noThanksText, noButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 0.6f)

        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Frees all four labels; the buttons are not released.
     */
    override fun release() {
        messageText.release()
        reviewNowText.release()
        reviewLaterText.release()
        noThanksText.release()
    }
}
