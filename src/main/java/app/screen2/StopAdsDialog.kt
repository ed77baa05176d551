/*
 * Offers three timed ad-free options under a header made of an ads icon and a title, plus a close
 * icon in the upper right. The init block picks the option text size by language, fills each
 * option label with its hour count, marks the renderer hidden and registers the close button and
 * the three option buttons. drawFrame paints each option as a button with its label left of
 * centre. On the right of each option it draws an icon and, below it, a number in numericType's
 * font. The back key is handled as a tap on the close icon.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.font.FontPreset
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.sprites.Assets
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.VAlign
import javax.microedition.khronos.opengles.GL10

class StopAdsDialog(
    context: Context,
    typeface: Typeface,
    fontheight: Float,
    lang: AppLanguage,
    private val numericType: FontPreset,
    viewWidth: Int,
    viewHeight: Int
) : GlButtonRenderer(context, viewWidth, viewHeight, 1280f, 1920f, 0.93f, 0f, 180f, *arrayOf(Assets.common)) {

    val closeButton: SideLengthWidget

    private val titleItem: TextLabel
    private val option1Item: TextLabel
    private val option2Item: TextLabel
    private val option3Item: TextLabel
    private val option1Button: SideLengthWidget
    private val option2Button: SideLengthWidget
    private val option3Button: SideLengthWidget

    /** The three offers (1, 8 and 24 hours without ads) under the names the dialog screen uses. */
    val hour1Button: SideLengthWidget get() = option1Button
    val hour8Button: SideLengthWidget get() = option2Button
    val hour24Button: SideLengthWidget get() = option3Button

    init {
        // Option text size is chosen by the language's ordinal
        val optionHeight = when (lang.ordinal) {
            // Example: with fontheight 100, these six ordinals get 65-unit option text, and all
            // other ordinals get 80.
            1, 4, 6, 14, 8, 9 -> fontheight * 0.65f
            else -> fontheight * 0.8f
        }

        // Wrapped to 1280 - 560 = 720 units, so when centred at 640 it spans 280 to 1000, clear of
        // the ads icon at x 140.
        titleItem = createTextItem(
            getStringRes(R.string.app_stop_ads),
            fontheight, typeface, lang.localeInfo,
            TextAlign.CENTER, 1280f - 560f, 0.8f
        )

        // All three labels use one format string, filled with 1, 8 or 24 and wrapped to 700 units.
        option1Item = createTextItem(
            getFormattedString(R.string.app_stop_ads_for_h, 1),
            optionHeight, typeface, lang.localeInfo,
            TextAlign.CENTER, 700f, 0.8f
        )

        option2Item = createTextItem(
            getFormattedString(R.string.app_stop_ads_for_h, 8),
            optionHeight, typeface, lang.localeInfo,
            TextAlign.CENTER, 700f, 0.8f
        )

        option3Item = createTextItem(
            getFormattedString(R.string.app_stop_ads_for_h, 24),
            optionHeight, typeface, lang.localeInfo,
            TextAlign.CENTER, 700f, 0.8f
        )

        // Set on the base renderer before any button is added, so the dialog begins in its hidden
        // state.
        hidden = true

        // x = 640 + 640 - 140 = 1140, level with the header at y 1600.
        closeButton = SideLengthWidget(640f + 1280f / 2f - 140f, 1600f, SizeMode.HEIGHT, 200f, arrayOf(Assets.common.closeIcon))
        // Option buttons are 360 apart, at y 1250, 890 and 530.
        option1Button = SideLengthWidget(640f, 1250f, 1040f, 300f, emptyArray())
        option2Button = SideLengthWidget(640f, 890f, 1040f, 300f, emptyArray())
        option3Button = SideLengthWidget(640f, 530f, 1040f, 300f, emptyArray())

        closeButton.scale = 0.8f

        super.addButton(closeButton)
        super.addButton(option1Button)
        super.addButton(option2Button)
        super.addButton(option3Button)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)

        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        // Ads header icon
        drawTexture2(gl, 640f - 500f, 1600f, 160f, 160f, Assets.common.textureId, Assets.common.adsIcon, 1f, 1f, 1f, 1f)
        // The title is centred at x 640 on the same 1600 line as the icon drawn at x 140.
        drawAlbString(gl, titleItem, 640f, 1600f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButtonTextures(gl, closeButton, 1f, 0.2f, 0.2f, Assets.common.textureId, 0, 0.7f)

        drawButton(gl, option1Button)
        // The label is pulled 90 left of the button centre. The icon sits 360 right and 20 up, and
        // the number sits 70 below the icon, at -50.
        drawButtonString(gl, option1Item, option1Button, -20f - 70f, 0f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, option1Button, 360f, 20f, 140f, 140f, Assets.common.textureId, Assets.common.optionIcon, 1f, 1f, 1f, 1f)
        // Each option passes its own number to drawButtonText: 20 here, and 120 and 180 for the
        // next two, all in numericType's regular face.
        drawButtonText(gl, option1Button, 360f, -50f, 98f, 98f, numericType.regular, 20, true, GlTextureRenderer.NumericAlign.CENTER, true, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, option2Button)
        drawButtonString(gl, option2Item, option2Button, -20f - 70f, 0f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, option2Button, 360f, 20f, 140f, 140f, Assets.common.textureId, Assets.common.optionIcon, 1f, 1f, 1f, 1f)
        drawButtonText(gl, option2Button, 360f, -50f, 98f, 98f, numericType.regular,120, true, GlTextureRenderer.NumericAlign.CENTER, true, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, option3Button)
        drawButtonString(gl, option3Item, option3Button, -20f - 70f, 0f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        drawButtonTexture(gl, option3Button, 360f, 20f, 140f, 140f, Assets.common.textureId, Assets.common.optionIcon, 1f, 1f, 1f, 1f)
        drawButtonText(gl, option3Button, 360f, -50f, 98f, 98f, numericType.regular,180, true, GlTextureRenderer.NumericAlign.CENTER, true, 0f, 1f, 1f, 1f, 1f)

        gl.glDisable(GL10.GL_BLEND)
    }

    override fun onBackPressed(): Boolean {
        // Back is handled as a tap on the close icon, and the result is always true.
        onButtonClick(closeButton)
        return true
    }

    override fun release() {
        // Only the four text items are freed.
        titleItem.release()
        option1Item.release()
        option2Item.release()
        option3Item.release()
    }

}
