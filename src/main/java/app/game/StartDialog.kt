package app.game

import android.content.Context
import android.graphics.Typeface
import animation.FrameDirection
import animation.FrameState
import app.dialog.AbstractDialogParts
import app.event.OnPartsEventListener
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.screen2.GlButtonRenderer
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.touch.Controller
import app.touch.EventDispatcher
import app.touch.TouchListener
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudokudiagonal.R
import render.config.SizeHolder
import javax.microedition.khronos.opengles.GL10

/**
 * The dialog before a game starts: what the player is about to do (the time limit of a new game,
 * that a saved game goes on, or the tutorial's goal) and a start button. Once isShown is set it
 * waits frameDelay frames (counter), then slides in with openSound. Start slides it out with
 * closeSound, and the screen hears the end of the slide (animationListener); the close icon and
 * Back close it at once through onClose.
 */
open class StartDialog(
    context: Context,
    typeface: Typeface,
    lang: AppLanguage,
    width: Int,
    height: Int,
    buttonRes: Int = R.string.app_play,
) : GlButtonRenderer(context, width, height, 1280f, 1920f, 0.93f, 20f, 120f, Assets.common) {

    var openSound: Controller? = null
    var closeSound: AbstractDialogParts.VisibilityListener? = null

    /** Told when the close icon or Back closes the dialog at once. */
    var onClose: OnPartsEventListener? = null

    /** NONE while waiting to appear, FRAME_IN once it slid in, FRAME_OUT while it leaves. */
    var frameIoAnimation: FrameState = FrameState.NONE
    /** Frames to wait after isShown before sliding in, and the frames waited so far. */
    var frameDelay = 0
    var counter = 0
    var isClosing = false
    var isClosed = false

    private val messageText: TextLabel
    private val buttonLabel: TextLabel2
    val closeButton: SideLengthWidget
    val okButton: SideLengthWidget

    init {
        val textHeight = GlTextureRenderer.fitTextSizeToHeight(typeface, 140f) * 0.8f
        messageText = createTextItem("", textHeight, typeface, lang.localeInfo, TextAlign.CENTER, 1280f - 320f, 1.5f)
        buttonLabel = createSimpleLabel(getStringRes(buttonRes), textHeight, typeface)
        closeButton = SideLengthWidget(640f + 1280f / 2f - 160f, 1660f, SizeMode.HEIGHT, 200f, Assets.common.closeIcon)
        closeButton.scale = 0.8f
        okButton = SideLengthWidget(640f, 340f, 1040f, 200f)
        super.addButton(closeButton)
        super.addButton(okButton)
        listener = object : EventDispatcher {
            override fun dispatch(listener: TouchListener, action: Int) {
                if (listener === okButton) close() else if (listener === closeButton) closeAtOnce()
            }
        }
    }

    fun setMessage(message: String) {
        messageText.setText(message)
        messageText.invalidate()
    }

    /** Slides the dialog out; the screen goes on when the slide has ended. */
    @Synchronized
    fun close() {
        if (isClosing || isClosed) return
        isClosing = true
        frameIoAnimation = FrameState.FRAME_OUT
        closeSound?.hide()
        startFrameOutDefault(FrameDirection.BOTTOM)
    }

    private fun closeAtOnce() {
        if (isClosed) return
        isClosed = true
        closeSound?.hide()
        onClose?.onEvent(this, 0)
    }

    override fun onUpdate() {
        super.onUpdate()
        synchronized(this) {
            if (frameIoAnimation == FrameState.NONE && !isClosed) {
                if (counter < frameDelay) {
                    counter++
                } else {
                    frameIoAnimation = FrameState.FRAME_IN
                    openSound?.begin()
                    startFrameInWithCount(FrameDirection.BOTTOM, SizeHolder.sizes.FRAMES, 0)
                }
            }
        }
    }

    override fun drawFrame(gl: GL10) {
        // Nothing shows while the dialog waits to appear.
        if (frameIoAnimation == FrameState.NONE) return
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        drawButtonTextures(gl, closeButton, 1f, 0.2f, 0.2f, Assets.common.textureId, 0, 0.7f)
        drawAlbStringScaled(gl, messageText, 640f, 1400f, HAlign.CENTER, VAlign.TOP, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, okButton)
        drawStringOnButton(gl, buttonLabel, okButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)
        gl.glDisable(GL10.GL_BLEND)
    }

    override fun onBackPressed(): Boolean {
        closeAtOnce()
        return true
    }

    override fun release() {
        messageText.release()
        buttonLabel.release()
    }
}
