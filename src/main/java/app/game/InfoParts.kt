package app.game

import android.content.Context
import android.graphics.Typeface
import app.animation.IconType
import app.dialog.AbstractDialog
import app.dialog.ScrollWidget
import app.dialog.ScrollWidgetBase
import app.event.OnPartsEventListener
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.render.HighlightTile
import app.render.IconTile
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextBox
import app.text.TextLabel2
import app.text.VAlign
import app.touch.EventDispatcher
import app.touch.TouchListener
import com.talderix.easysudoku.core.Game
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

/**
 * The message panel over the board (the engine's messagePanel): a scrolling message in the theme's
 * panel colour with an OK button, a cancel button when asked for and a close icon in its corner.
 * setMessage shows it; the close icon (or, with dismissOnTouch, a tap anywhere) fades it out over
 * CLOSE_FRAMES frames, after which it reports its OK button, as a tap on OK does at once. The screen
 * below hears the taps through onClick.
 */
class InfoParts(
    context: Context,
    typeface: Typeface,
    lang: AppLanguage,
    private val screenWidth: Int,
    private val screenTop: Int,
    private val board: SudokuBoard,
) : ScrollWidgetBase(context, screenWidth, screenTop, ScrollWidget.Orientation.VERTICAL, arrayOf(Assets.common)) {

    /** The icon beside the message (NONE: the text alone). */
    var icon: IconType = IconType.NONE

    /** A tap anywhere on the panel closes it. */
    var dismissOnTouch = false

    /** The cancel button is shown beside OK. */
    var showCancel = false

    /** The lit button: 0 = OK, 1 = cancel. */
    var selectedIndex = 0

    /** Frames of the closing fade so far, and whether it runs. */
    var closeCounter = 0
    var isClosing = false

    /** Told of a tap on the close icon, OK or cancel (the button is the part). */
    var onClick: OnPartsEventListener? = null

    /** The sound of the panel's buttons. */
    var sound: app.touch.Controller?
        get() = feedback
        set(value) { feedback = value }

    /** Shown and taking touches. */
    var active: Boolean
        get() = visible && enabled
        set(value) { enabled = value }

    private var alignment = VAlign.CENTER
    private val rowHeight = (board.top - board.bottom) / 9f
    private val message: TextBox
    private val okLabel: TextLabel2
    private val cancelLabel: TextLabel2
    val closeButton: HighlightTile
    val okButton: IconTile
    val cancelButton: IconTile

    // The panel's box: the board's width, four rows high, placed by the alignment.
    private var left = 0f
    private var top = 0f
    private var right = 0f
    private var bottom = 0f

    init {
        val textSize = GlTextureRenderer.fitTextSizeToHeight(typeface, rowHeight * 0.7f)
        val textAlign = if (AbstractDialog.mirrored) TextAlign.RIGHT else TextAlign.LEFT
        message = TextBox("", textSize, typeface, lang.localeInfo, textAlign, 0f, 1.1f)
        okLabel = TextLabel2(getString(R.string.app_ok), textSize, typeface)
        cancelLabel = TextLabel2(getString(R.string.app_cancel), textSize, typeface)
        closeButton = HighlightTile(0f, 0f, rowHeight, Assets.common.closeIcon)
        closeButton.scale2 = 0.6f
        okButton = IconTile(0f, 0f, rowHeight * 3f, rowHeight * 1.2f)
        cancelButton = IconTile(0f, 0f, rowHeight * 3f, rowHeight * 1.2f)
        addButton(closeButton)
        addButton(okButton)
        addButton(cancelButton)
        listener = object : EventDispatcher {
            override fun dispatch(listener: TouchListener, action: Int) {
                onClick?.onEvent(listener, action)
            }
        }
        visible = false
        layout()
    }

    /** Shows the panel with the message, scrolled to its top. */
    @Synchronized
    fun setMessage(text: String) {
        message.setText(text)
        message.invalidate()
        scrollTo(0f)
        isClosing = false
        closeCounter = 0
        enabled = true
        visible = true
    }

    /** Places the panel over the top, the middle or the bottom of the board. */
    @Synchronized
    fun setAlignment(alignment: VAlign) {
        this.alignment = alignment
        layout()
    }

    private fun layout() {
        val height = rowHeight * 4f
        left = board.left
        right = board.right
        top = when (alignment) {
            VAlign.TOP -> board.top - rowHeight * 0.5f
            VAlign.BOTTOM -> board.bottom + rowHeight * 0.5f + height
            else -> (board.top + board.bottom + height) / 2f
        }
        bottom = top - height
        closeButton.centerX = if (AbstractDialog.mirrored) left + closeButton.width / 2f else right - closeButton.width / 2f
        closeButton.centerY = top - closeButton.width * 0.25f
        val buttonY = bottom + okButton.height * 0.75f
        val middle = (left + right) / 2f
        okButton.centerY = buttonY
        cancelButton.centerY = buttonY
        okButton.centerX = if (showCancel) middle + okButton.width * 0.6f else middle
        cancelButton.centerX = middle - okButton.width * 0.6f
    }

    override fun onUpdate() {
        super.onUpdate()
        cancelButton.enabled = showCancel
        var report = false
        synchronized(this) {
            if (isClosing) {
                closeCounter++
                if (closeCounter >= CLOSE_FRAMES) {
                    isClosing = false
                    report = true
                }
            }
        }
        // The fade has ended: the panel goes as OK does.
        if (report) onClick?.onEvent(okButton, 0)
    }

    override fun onPointerUp(x: Float, y: Float): Boolean {
        if (dismissOnTouch && active && !isClosing && !super.onPointerUp(x, y)) {
            closeCounter = 0
            isClosing = true
        } else if (!dismissOnTouch) {
            super.onPointerUp(x, y)
        }
        return true
    }

    override fun drawFrame(gl: GL10) {
        layout()
        var alpha = config.alpha
        if (isClosing) alpha *= 1f - closeCounter.toFloat() / CLOSE_FRAMES
        val theme = Game.current
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        GlTextureRenderer.drawColoredRect(gl, left, top, right, bottom,
            theme.panelRed * alpha, theme.panelGreen * alpha, theme.panelBlue * alpha, alpha)
        val inset = rowHeight * 0.4f
        message.maxWidth = right - left - inset * 2f - closeButton.width
        val textX = if (AbstractDialog.mirrored) right - inset else left + inset
        val align = if (AbstractDialog.mirrored) HAlign.RIGHT else HAlign.LEFT
        val textTop = top - inset
        val buttonsTop = okButton.centerY + okButton.height / 2f
        if (drawScrollStringItem(gl, message, textX, textTop, align, VAlign.TOP, 0f, 1f, 1f, 1f, alpha)) {
            setScrollRange(textTop, buttonsTop + inset, measureWrappedHeight(message))
        }
        val textureId = Assets.common.textureId
        val lit = theme.textBrightness
        okButton.drawWithLabel(gl, textureId, theme.red, theme.green, theme.blue, alpha, okLabel, 0f, HAlign.CENTER,
            lit, lit, lit, if (selectedIndex == 0) alpha else alpha * 0.8f)
        if (showCancel) {
            cancelButton.drawWithLabel(gl, textureId, theme.gray, theme.gray, theme.gray, alpha, cancelLabel, 0f, HAlign.CENTER,
                lit, lit, lit, if (selectedIndex == 1) alpha else alpha * 0.8f)
        }
        closeButton.drawHighlight(gl, textureId, alpha)
        gl.glDisable(GL10.GL_BLEND)
    }

    override fun release() {
        message.dispose()
        okLabel.dispose()
        cancelLabel.dispose()
    }

    companion object {
        /** Frames the closing fade takes. */
        const val CLOSE_FRAMES = 15
    }
}
