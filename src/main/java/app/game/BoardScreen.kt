package app.game

import android.content.Context
import android.graphics.Typeface
import animation.Easing
import animation.FrameDirection
import animation.ScrollDirection
import app.dialog.ScrollWidget
import app.dialog.ScrollWidgetBase
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.sprites.Assets
import com.talderix.easysudoku.core.Game
import javax.microedition.khronos.opengles.GL10

/**
 * A full-size panel of the game screen (width x height) with scrolling content, drawn in the theme's
 * panel colour. It slides in from and out to an edge (startFrameInWithCount / startFrameOut, after a
 * delay of some frames) and takes touches only while touchable. Subclasses decide when it slides
 * (their onUpdate); the slide itself advances one frame per draw.
 */
open class BoardScreen(
    context: Context,
    protected val typeface: Typeface,
    protected val language: AppLanguage,
    val screenWidth: Int,
    val screenHeight: Int,
) : ScrollWidgetBase(context, screenWidth, screenHeight, ScrollWidget.Orientation.VERTICAL, arrayOf(Assets.common)) {

    /** Takes touches (and swallows them) while true. */
    var touchable: Boolean
        get() = enabled
        set(value) { enabled = value }

    private var slideDirection = FrameDirection.NONE
    private var slideIn = true
    private var slideFrames = 1
    private var slideFrame = 0
    private var slideDelay = 0
    private var sliding = false

    init {
        visible = false
        enabled = false
    }

    /** Slides in from the direction's edge over frames frames, starting after delay frames. */
    @Synchronized
    fun startFrameInWithCount(direction: FrameDirection, frames: Int, delay: Int) {
        startSlide(direction, true, frames, delay)
        visible = true
    }

    /** Slides out to the direction's edge over frames frames, after delay frames; then it is hidden. */
    @Synchronized
    fun startFrameOut(direction: FrameDirection, frames: Int, delay: Int) {
        startSlide(direction, false, frames, delay)
    }

    private fun startSlide(direction: FrameDirection, slideIn: Boolean, frames: Int, delay: Int) {
        slideDirection = direction
        this.slideIn = slideIn
        slideFrames = if (frames < 1) 1 else frames
        slideFrame = 0
        slideDelay = if (delay < 0) 0 else delay
        sliding = true
    }

    /** Jumps to the top or the bottom end of the content. */
    fun scrollTo(direction: ScrollDirection) {
        scrollTo(if (direction == ScrollDirection.TOP) 0f else maxScroll / scale)
    }

    /** 0 = off screen, 1 = in place. */
    private fun slideProgress(): Float {
        val p = if (slideFrame <= slideDelay) 0f else ((slideFrame - slideDelay).toFloat() / slideFrames).coerceAtMost(1f)
        return if (slideIn) Easing.OUT_QUAD.ease(p) else 1f - Easing.IN_QUAD.ease(p)
    }

    @Synchronized
    private fun advanceSlide() {
        if (!sliding) return
        slideFrame++
        if (slideFrame > slideDelay + slideFrames) {
            sliding = false
            if (!slideIn) {
                visible = false
                enabled = false
            }
        }
    }

    /** The offset of the panel from its place for the slide progress p. */
    private fun offsetX(p: Float): Float = when (slideDirection) {
        FrameDirection.LEFT, FrameDirection.LEFT_TOP, FrameDirection.LEFT_BOTTOM -> -screenWidth * (1f - p)
        FrameDirection.RIGHT, FrameDirection.RIGHT_TOP, FrameDirection.RIGHT_BOTTOM -> screenWidth * (1f - p)
        else -> 0f
    }

    private fun offsetY(p: Float): Float = when (slideDirection) {
        FrameDirection.TOP, FrameDirection.LEFT_TOP, FrameDirection.RIGHT_TOP -> screenHeight * (1f - p)
        FrameDirection.BOTTOM, FrameDirection.LEFT_BOTTOM, FrameDirection.RIGHT_BOTTOM -> -screenHeight * (1f - p)
        else -> 0f
    }

    override fun drawFrame(gl: GL10) {
        val p = if (sliding || slideIn) slideProgress() else 0f
        val dx = offsetX(p)
        val dy = offsetY(p)
        val theme = Game.theme
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        GlTextureRenderer.drawColoredRect(gl, dx, screenHeight + dy, screenWidth + dx, dy,
            theme.panelRed, theme.panelGreen, theme.panelBlue, config.alpha)
        drawContent(gl, dx, dy)
        gl.glDisable(GL10.GL_BLEND)
        advanceSlide()
    }

    /** Draws what the panel holds, moved by (dx, dy) with the slide; nothing by default. */
    open fun drawContent(gl: GL10, dx: Float, dy: Float) {}
}
