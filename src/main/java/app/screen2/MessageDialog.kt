package app.screen2

import android.content.Context
import android.graphics.Typeface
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
 * A message with one answer button: OK, "contact us" (send mail) or restart, chosen by the kind
 * of message; the close icon sits in the top right corner.
 */
class MessageDialog(
    context: Context,
    typeface: Typeface,
    fontheight: Float,
    lang: AppLanguage,
    viewWidth: Int,
    viewHeight: Int
) : GlButtonRenderer(context, viewWidth, viewHeight, 1280f, 1920f, 0.93f, 20f, 120f, Assets.common) {

    /**
     * Every kind of message the app shows. messageRes 0 shows the given text alone; otherwise the
     * resource is shown, with the given text put in for %1$s or added below it.
     */
    enum class Contents(val messageRes: Int, val buttons: ButtonType, val offset: Float) {
        LACK_OF_STAR(R.string.app_lack_of_star, ButtonType.OK_CLOSE, 100f),
        SERVER_ERROR(R.string.app_runtime_exception, ButtonType.SEND_MAIL, 140f),
        SERVER_ERROR_RESTART(R.string.app_runtime_exception, ButtonType.RESTART, 140f),
        ERROR_TRY_LATER(R.string.app_try_again_later, ButtonType.SEND_MAIL, 140f),
        PURCHASE_FAILURE(0, ButtonType.OK_CLOSE, 140f),
        ADS_ERROR(0, ButtonType.OK_CLOSE, 100f),
        REACHED_LEVEL_END(R.string.app_reached_level_end, ButtonType.OK_CLOSE, 100f),
        ITEM_NOT_AVAILABLE(R.string.app_item_not_available, ButtonType.OK_CLOSE, 100f),
        NUMLOCK_NOT_AVAILABLE(R.string.app_numlock_not_available, ButtonType.OK_CLOSE, 100f);

        enum class ButtonType { OK_CLOSE, SEND_MAIL, RESTART }

        fun getMessage(context: Context, message: String): String {
            if (messageRes == 0) return message
            val text = context.getString(messageRes)
            return when {
                text.contains("%1\$s") -> context.getString(messageRes, message)
                message.isEmpty() -> text
                else -> text + "\n" + message
            }
        }
    }

    var contents = Contents.ADS_ERROR

    /** Top of the message text on the 1280x1920 canvas. */
    var textY = 1400f

    val messageText: TextLabel
    private val okLabel: TextLabel2
    private val sendMailLabel: TextLabel2
    private val restartLabel: TextLabel2

    val closeButton: SideLengthWidget
    val okButton: SideLengthWidget
    val sendMailButton: SideLengthWidget
    val restartButton: SideLengthWidget

    init {
        val textHeight = fontheight * 0.8f
        messageText = createTextItem("", textHeight, typeface, lang.localeInfo, TextAlign.CENTER, 1280f - 320f, 1.5f)
        okLabel = createSimpleLabel(getStringRes(R.string.app_ok), textHeight, typeface)
        sendMailLabel = createSimpleLabel(getStringRes(R.string.app_contact), textHeight, typeface)
        restartLabel = createSimpleLabel(getStringRes(R.string.app_restart), textHeight, typeface)

        closeButton = SideLengthWidget(640f + 1280f / 2f - 160f, 1660f, SizeMode.HEIGHT, 200f, Assets.common.closeIcon)
        closeButton.scale = 0.8f
        okButton = SideLengthWidget(640f, 340f, 1040f, 200f)
        sendMailButton = SideLengthWidget(640f, 340f, 1040f, 200f)
        restartButton = SideLengthWidget(640f, 340f, 1040f, 200f)

        super.addButton(closeButton)
        super.addButton(okButton)
        super.addButton(sendMailButton)
        super.addButton(restartButton)
    }

    /** Height of a text item on the canvas. */
    fun textHeight(label: TextLabel): Float = label.height.toFloat()

    /**
     * Centres the text between its top and the top of the buttons when it is shorter than that
     * space.
     */
    fun layoutText(top: Float, buttonsTop: Float, height: Float) {
        val space = top - buttonsTop
        textY = if (height < space) top - (space - height) / 2f else top
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)

        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        drawButtonTextures(gl, closeButton, 1f, 0.2f, 0.2f, Assets.common.textureId, 0, 0.7f)
        drawAlbStringScaled(gl, messageText, 640f, textY, HAlign.CENTER, VAlign.TOP, 0f, 1f, 1f, 1f, 1f)
        val button: SideLengthWidget
        val label: TextLabel2
        when (contents.buttons) {
            Contents.ButtonType.OK_CLOSE -> { button = okButton; label = okLabel }
            Contents.ButtonType.SEND_MAIL -> { button = sendMailButton; label = sendMailLabel }
            Contents.ButtonType.RESTART -> { button = restartButton; label = restartLabel }
        }
        drawButton(gl, button)
        drawStringOnButton(gl, label, button, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        gl.glDisable(GL10.GL_BLEND)
    }

    /** Back closes the dialog like the close icon and is always consumed. */
    override fun onBackPressed(): Boolean {
        onButtonClick(closeButton)
        return true
    }

    override fun release() {
        messageText.release()
        okLabel.release()
        sendMailLabel.release()
        restartLabel.release()
    }
}
