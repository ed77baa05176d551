package ads.countdown

import android.content.Context
import android.graphics.Typeface
import app.dialog.AbstractDialog
import app.graphics.GlTextureRenderer
import app.graphics2.RgbaColor
import app.text.HAlign
import app.text.TextLabel2
import javax.microedition.khronos.opengles.GL10

/**
 * The count of the ads break on the ads progress layer: after startCountdown it shows the frames
 * left, counting one down per drawn frame, and hides itself at zero.
 */
class ProgressTracker(context: Context, private val typeface: Typeface, private val width: Int, private val height: Int) :
    AbstractDialog(context) {

    /** Alpha of the count. */
    val state = RgbaColor()

    private val textSize = GlTextureRenderer.fitTextSizeToHeight(typeface, width * 0.08f)
    private val label = TextLabel2("", textSize, typeface)
    private var remaining = 0

    init {
        visible = false
    }

    @Synchronized
    fun startCountdown(frames: Int) {
        remaining = frames
        state.alpha = 1f
        visible = frames > 0
    }

    override fun drawFrame(gl: GL10) {
        val left = synchronized(this) {
            if (remaining > 0) remaining--
            if (remaining == 0) visible = false
            remaining
        }
        if (left <= 0) return
        val text = left.toString()
        if (label.text != text) label.text = text
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val a = state.alpha
        label.draw(gl, width / 2f, height / 2f - width * 0.15f, 1f, HAlign.CENTER, a, a, a, a)
        gl.glDisable(GL10.GL_BLEND)
    }
}
