/*
 * Asks whether to restart the puzzle, with a centred message and two wide buttons, restart above
 * cancel. The init block builds the three labels and registers both buttons. drawFrame paints the
 * message and the buttons over the base frame with blending on. The outcome is kept in handled,
 * also reachable as restarted, and the back key counts as a tap on cancel.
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
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import javax.microedition.khronos.opengles.GL10

class RestartDialog(
    context: Context,
    typeface: Typeface,
    fontheight: Float,
    lang: AppLanguage,
    viewWidth: Int,
    viewHeight: Int
) : GlButtonRenderer(context, viewWidth, viewHeight, 1280f, 1920f, 0.93f, 100f, 420f, *arrayOf(Assets.common)) {

    /**
     * Backing value shared with restarted; both names read and write this one flag, which starts
     * false.
     */
    var handled: Boolean = false

    /** Set when the user confirmed the restart; read when the dialog has closed. */
    var restarted: Boolean
        get() = handled
        set(value) { handled = value }

    private val messageItem: TextLabel

    val restartButton: SideLengthWidget
    val cancelButton: SideLengthWidget

    /** The restart button under the name the dialog screen uses. */
    val okButton: SideLengthWidget get() = restartButton

    private val restartItem: TextLabel2
    private val cancelItem: TextLabel2

    init {
        // Centred and wrapped to 1000 units; drawn centred at y 1200, above both buttons.
        messageItem = createTextItem(
            getStringRes(R.string.app_restart_puzzle_message),
            fontheight, typeface,
            lang.localeInfo,
            TextAlign.CENTER, 1000f, 1.2f
        )

        restartItem = createSimpleLabel(
            getStringRes(R.string.app_restart),
            fontheight, typeface
        )

        cancelItem = createSimpleLabel(
            getStringRes(R.string.app_cancel),
            fontheight, typeface
        )

        // Buttons 270 apart, restart at 870 above cancel at 600, both centred at x 640.
        restartButton = SideLengthWidget(640f, 870f, 940f, 200f, emptyArray())
        cancelButton = SideLengthWidget(640f, 600f, 940f, 200f, emptyArray())

        super.addButton(restartButton)
        super.addButton(cancelButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)

        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        drawAlbStringScaled(gl, messageItem, 640f, 1200f, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, restartButton)
        drawStringOnButton(gl, restartItem, restartButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, cancelButton)
        drawStringOnButton(gl, cancelItem, cancelButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        gl.glDisable(GL10.GL_BLEND)
    }

    override fun onBackPressed(): Boolean {
        // Back goes to cancel, never to restart, and the result is always true.
        onButtonClick(cancelButton)
        return true
    }

    override fun release() {
        messageItem.release()
        restartItem.release()
        cancelItem.release()
    }

}
