package app.screen2

import android.content.Context
import app.touch.TouchListener
import app.dialog.AbstractDialog
import app.graphics.GlTextureRenderer
import app.graphics2.RgbaColor
import app.sprites.Assets
import javax.microedition.khronos.opengles.GL10
import texture.GlTextureSet
import texture.TextureSet

/**
 * The part of a lock layer: it takes the whole screen, optionally dims it and spins the loading
 * wheel in the middle while input is held back. The style picks the wheel (A shows it, B only
 * dims), the dimming and the turning direction.
 */
class LockOverlay(context: Context, private val width: Int, private val height: Int) :
    AbstractDialog(context), GlTextureSet, TouchListener {

    // While shown, the lock takes every touch, so nothing below its layer is reached.
    override fun onPointerDown(x: Float, y: Float): Boolean = visible
    override fun onPointerMove(x: Float, y: Float): Boolean = visible
    override fun onPointerUp(x: Float, y: Float): Boolean = visible
    override fun onPointerCancel(x: Float, y: Float): Boolean = visible
    override fun onBackPressed(): Boolean = false
    override fun canDismiss(): Boolean = false


    enum class Style(val wheel: Boolean, val dim: Boolean, val clockwise: Boolean) {
        A_CLOCKWISE(true, false, true),
        A_DIM_CLOCKWISE(true, true, true),
        A_DIM_COUNTER_CLOCKWISE(true, true, false),
        B_DIM_CLOCKWISE(false, true, true)
    }

    /**
     * Holds the wheel back for a number of frames; the ads break starts it so the wheel shows
     * again only when the break's count has run out.
     */
    class Countdown {
        var remaining = 0
            private set

        fun start(frames: Int) {
            remaining = frames
        }

        /** Counts one frame; true while frames remain. */
        fun tick(): Boolean {
            if (remaining <= 0) return false
            remaining--
            return true
        }
    }

    private val bitmap = TextureSet(Assets.loadingWheel)
    var style = Style.A_CLOCKWISE
        private set

    /** Colour of the wheel. */
    val arc = RgbaColor(0f, 0f, 0f, 0.5f)

    /** Alpha of the whole overlay. */
    val state = RgbaColor()

    /** The wheel's radius, one seventh of the shorter side unless set. */
    var radius = (if (width < height) width else height) / 7f

    val countdown = Countdown()
    private var frameCounter = 0

    fun applyStyle(style: Style) {
        this.style = style
    }

    override fun drawFrame(gl: GL10) {
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val alpha = state.alpha
        if (style.dim) {
            GlTextureRenderer.drawColoredRect(gl, 0f, height.toFloat(), width.toFloat(), 0f,
                0f, 0f, 0f, 0.5f * alpha)
        }
        val holding = synchronized(this) { countdown.tick() }
        if (style.wheel && !holding) {
            frameCounter++
            val step = 8f * frameCounter
            val angle = if (style.clockwise) step else -step
            GlTextureRenderer.drawShadowedTexture(gl, width / 2f, height / 2f, radius, radius, angle,
                Assets.loadingWheel.textureId, 0f, 0f, 1f, 1f,
                arc.red, arc.green, arc.blue, arc.alpha * alpha)
        }
        gl.glDisable(GL10.GL_BLEND)
    }

    override fun loadTextures(context: Context, gl: GL10) {
        bitmap.loadTextures(context, gl)
    }

    override fun deleteTextures(gl: GL10) {
        bitmap.deleteTextures(gl)
    }

    override fun release() {
        bitmap.release()
    }
}
