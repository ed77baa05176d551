/*
 * Shows a modal question about muting ads, with a title, a scrolling message, and a yes and a no
 * icon button side by side. The constructor sizes the text by language, builds both labels, hands
 * the message's wrapped height to setContentBounds and registers both buttons with the base
 * renderer. drawFrame paints them over the base frame with blending on, and release frees the
 * text.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.sprites.Assets
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import app.text.HAlign
import app.text.TextAlign
import app.text.TextBox
import app.text.TextLabel
import app.text.VAlign
import javax.microedition.khronos.opengles.GL10

class AdsMuteDialog(
    context: Context,
    typeface: Typeface,
    fontheight: Float,
    lang: AppLanguage,
    viewWidth: Int,
    viewHeight: Int
) : GlButtonRenderer(context, viewWidth, viewHeight, 1280f, 1920f, 0.93f, *arrayOf(Assets.common)) {

    private val titleItem: TextLabel
    /**
     * Baseline for the layout: the message hangs from this y, and the title is centred 160 above
     * it, at 1720.
     */
    private val titleY: Float = 1560f

    private val messageItem: TextBox

    val yesButton: SideLengthWidget
    val noButton: SideLengthWidget

    init {
        val titleHeight: Float
        val messageHeight: Float
        // Text sizes are chosen by the language's ordinal
        when (lang.ordinal) {
            // Example: with fontheight 100, these ordinals give an 80 title and a 65 message.
            // Ordinals 7 and 11 give 65 and 55, and every other ordinal gives 80 and 55.
            0, 5, 9, 10, 16, 17 -> {
                titleHeight = fontheight * 0.8f
                messageHeight = fontheight * 0.65f
            }
            7 -> {
                titleHeight = fontheight * 0.65f
                messageHeight = fontheight * 0.55f
            }
            11 -> {
                titleHeight = fontheight * 0.65f
                messageHeight = fontheight * 0.55f
            }
            else -> {
                titleHeight = fontheight * 0.8f
                messageHeight = fontheight * 0.55f
            }
        }

        titleItem = createTextItem(
            getStringRes(R.string.app_ads_mute_title),
            titleHeight, typeface, lang.localeInfo,
            TextAlign.LEFT, 1000f, 1.1f
        )

        messageItem = createScrollTextItem(
            getStringRes(R.string.app_ads_mute_message),
            messageHeight, typeface, lang.localeInfo,
            TextAlign.LEFT, 1000f, 1.1f
        )

        // Must run after messageItem is created, because it measures that item's wrapped height.
        setContentBounds(titleY, 400f, measureWrappedHeight(messageItem))

        // (1280 - 1040) / 2 + 250 = 370, so the no button is centred at 370 and the yes button at
        // 1280 - 370 = 910, mirror images about the middle at 640.
        val buttonOffsetX = (1280f - 1040f)/2f + 250f
        yesButton = SideLengthWidget(1280f - buttonOffsetX, 200f, 500f, 200f, emptyArray())
        noButton = SideLengthWidget(buttonOffsetX, 200f, 500f, 200f, emptyArray())

        super.addButton(yesButton)
        super.addButton(noButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)

        gl.glEnable(GL10.GL_BLEND)
        // Premultiplied-alpha blending: the source colour is added as is, and the destination is
        // scaled by one minus the source alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        drawAlbString(gl, titleItem, 640f, titleY + 160f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        // Drawn top-aligned at titleY, so a long message grows downward toward the buttons at y
        // 200.
        handleScrollAlbTouch(gl, messageItem, 640f, titleY, HAlign.CENTER, VAlign.TOP, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, yesButton)
        drawButtonTexture(gl, yesButton, 0f, 0f, 120f, 120f, Assets.common.textureId, Assets.common.yesIcon, 1f, 1f, 1f, 1f)

        drawButton(gl, noButton)
        drawButtonTexture(gl, noButton, 0f, 0f, 120f, 120f, Assets.common.textureId, Assets.common.noIcon, 1f, 1f, 1f, 1f)

        drawBar2(gl, 1180f, 10f, 1f, 1f, 1f, 1f)

        // Turned off again, so whatever draws next starts with blending off.
        gl.glDisable(GL10.GL_BLEND)
    }

    override fun release() {
        // Only the two text items are freed; the buttons are left as they are.
        titleItem.release()
        messageItem.release()
    }

}
