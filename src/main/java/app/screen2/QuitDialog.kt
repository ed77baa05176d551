/*
 * Builds the quit prompt: a close icon, a centred message, and three stacked wide buttons for more
 * games, ending the game and playing on. The init block creates four labels, derives the
 * more-games icon offset from that label's width, places the buttons 270 apart and registers all
 * four. drawFrame paints them with blending on. Outside code can move the message through messageY
 * and change the panel width through dialogWidth, which moves the close icon with the right edge.
 * The end-game choice is kept in handled, which can also be reached as endGame.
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

class QuitDialog(
    context: Context,
    typeface: Typeface,
    fontheight: Float,
    lang: AppLanguage,
    viewWidth: Int,
    viewHeight: Int
) : GlButtonRenderer(context, viewWidth, viewHeight, 1280f, 1920f, 0.93f, 50f, 370f, *arrayOf(Assets.common)) {

    /**
     * Backing value for endGame; both names read and write this one flag, which starts false.
     */
    var handled: Boolean = false

    /** Set when the user chose to end the game; read when the dialog has closed. */
    var endGame: Boolean
        get() = handled
        set(value) { handled = value }

    val closeButton: SideLengthWidget

    private val messageItem: TextLabel
    /**
     * Read on every frame, so a change shows on the next draw.
     */
    var messageY: Float = 1200f

    val moreGamesButton: SideLengthWidget
    private val moreGamesImageX: Float
    private val moreGamesTextX: Float = 20f

    val endGameButton: SideLengthWidget
    val playOnButton: SideLengthWidget

    /** The parts under the names the renderer uses: the quit message and the more-games button. */
    val message: TextLabel get() = messageItem
    val reviewButton: SideLengthWidget get() = moreGamesButton
    /** The show / hide timer (its alpha is the dialog's opacity), as the renderer names it. */
    val state get() = fade
    /** Width of the dialog on the canvas (wide with the review button); the close button keeps to its right corner. */
    var dialogWidth: Float = 1280f
        set(value) {
            field = value
            // Keeps the close icon at 640 + width / 2 - 190: a width of 1280 gives 1090, the init
            // value, and 1040 gives 970.
            closeButton.centerX = 640f + value / 2f - 190f
        }

    private val moreGamesItem: TextLabel2
    private val endGameItem: TextLabel2
    private val playOnItem: TextLabel2

    init {
        messageItem = createTextItem(
            getStringRes(R.string.app_quit_message),
            fontheight, typeface,
            lang.localeInfo,
            TextAlign.CENTER, 1280f - 160f, 0.8f
        )

        moreGamesItem = createSimpleLabel(
            getStringRes(R.string.app_more_games),
            fontheight, typeface
        )

        endGameItem = createSimpleLabel(
            getStringRes(R.string.app_end_game),
            fontheight, typeface
        )

        playOnItem = createSimpleLabel(
            getStringRes(R.string.app_play_on),
            fontheight, typeface
        )

        // Must follow moreGamesItem's creation. The icon moves left by half the label width plus
        // 20, so a 400-wide label puts it at -220 from the button centre.
        moreGamesImageX = -20f - measureTextWidth(moreGamesItem)/2f

        closeButton = SideLengthWidget(640f + 1280f / 2f - 190f, 1410f, SizeMode.HEIGHT, 200f, arrayOf(Assets.common.closeIcon))

        // Three wide buttons 270 apart, at y 1090, 820 and 550, all centred at x 640.
        moreGamesButton = SideLengthWidget(640f, 1090f, 1040f, 200f, emptyArray())
        endGameButton = SideLengthWidget(640f, 820f, 1040f, 200f, emptyArray())
        playOnButton = SideLengthWidget(640f, 550f, 1040f, 200f, emptyArray())

        closeButton.scale = 0.8f

        super.addButton(closeButton)
        super.addButton(moreGamesButton)
        super.addButton(endGameButton)
        super.addButton(playOnButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)

        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        drawButtonTextures(gl, closeButton, 1f, 0.2f, 0.2f, Assets.common.textureId,0, 0.7f)

        drawAlbStringScaled(gl, messageItem, 640f, messageY, HAlign.CENTER, VAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, moreGamesButton)
        drawButtonTexture(gl, moreGamesButton, moreGamesImageX, 0f, 140f, 140f, Assets.common.textureId, Assets.common.moreGamesIcon, 1f, 1f, 1f, 1f)
        // The label sits moreGamesTextX + 70 = 90 right of the button centre, on the opposite side
        // from the icon.
        drawStringOnButtonFlipped(gl, moreGamesItem, moreGamesButton, moreGamesTextX + 70f, 0f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, endGameButton)
        drawStringOnButton(gl, endGameItem, endGameButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButton(gl, playOnButton)
        drawStringOnButton(gl, playOnItem, playOnButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        gl.glDisable(GL10.GL_BLEND)
    }

    override fun onBackPressed(): Boolean {
        // Back is handled as a tap on the close icon, and the result is always true.
        onButtonClick(closeButton)
        return true
    }

    override fun release() {
        messageItem.release()
        moreGamesItem.release()
        endGameItem.release()
        playOnItem.release()
    }

}
