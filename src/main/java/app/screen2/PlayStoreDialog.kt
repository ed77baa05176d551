/*
 * Shows a store prompt with a close icon in the upper right, a centred message and one wide button
 * labelled with the go-to-store text. The init block builds the labels, places both buttons and
 * registers them. drawFrame paints them over the base frame with blending on. The back key is
 * routed to the close icon, so pressing back acts as a tap on it.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import app.sprites.Assets
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import javax.microedition.khronos.opengles.GL10

class PlayStoreDialog(
    context: Context,
    typeface: Typeface,
    fontheight: Float,
    lang: AppLanguage,
    viewWidth: Int,
    viewHeight: Int
) : GlButtonRenderer(context, viewWidth, viewHeight, 1280f, 1920f, 0.93f, 20f, 120f, *arrayOf(Assets.common)) {

    val goButton: SideLengthWidget

    private val messageItem: TextLabel
    private val goButtonItem: TextLabel2
    private val cancelButton: SideLengthWidget

    /** The parts under the names the dialog screen uses: the close icon, the store button, the text. */
    val closeButton: SideLengthWidget get() = goButton
    val updateButton: SideLengthWidget get() = cancelButton
    val messageText: TextLabel get() = messageItem


    init {
        val messageHeight = fontheight * 0.8f

        // Centred and wrapped to 1280 - 320 = 960 units, at the same height as the button label.
        messageItem = createTextItem(
            "",
            messageHeight, typeface, lang.localeInfo,
            TextAlign.CENTER, 1280f - 320f, 1.5f
        )

        goButtonItem = createSimpleLabel(
            getStringRes(R.string.app_go_play_store),
            messageHeight, typeface
        )

        // x = 640 + 640 - 160 = 1120, near the right edge, and y 1660, near the top; it is then
        // drawn at scale 0.8.
        goButton = SideLengthWidget(640f + 1280f / 2f - 160f, 1660f, SizeMode.HEIGHT, 200f, arrayOf(Assets.common.closeIcon))
        // The wide button low on the panel; it carries goButtonItem's text rather than an icon.
        cancelButton = SideLengthWidget(640f, 340f, 1040f, 200f, emptyArray())

        goButton.scale = 0.8f

        super.addButton(goButton)
        super.addButton(cancelButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)

        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        drawButtonTextures(gl, goButton, 1f, 0.2f, 0.2f, Assets.common.textureId, 0, 0.7f)

        // Top-aligned at y 1400, so the message grows downward toward the button at 340.
        drawAlbStringScaled(gl, messageItem, 640f, 1400f, HAlign.CENTER, VAlign.TOP, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, cancelButton)
        drawStringOnButton(gl, goButtonItem, cancelButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        gl.glDisable(GL10.GL_BLEND)
    }

    override fun onBackPressed(): Boolean {
        // Back is handled as a tap on the close icon, and the result is always true.
        onButtonClick(goButton)
        return true
    }

    override fun release() {
        messageItem.release()
        goButtonItem.release()
    }

}
