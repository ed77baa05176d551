/*
 * Draws a tile's icon and number from its Metric, and draws neither when valueSource is null.
 */
package app.ui

import android.content.Context
import animation.FrameDirection
import app.font.FontPreset
import app.graphics.GlTextureRenderer
import app.render.ShadedTile
import javax.microedition.khronos.opengles.GL10

open class ValueCell(context: Context, val numericType: FontPreset, bw: Int, bh: Int, x: Float, y: Float, w: Float, h: Float, val valueSource: Metric?) : ShadedTile(context, bw, bh, x, y, w, h) {
    init {
        super.setHandler(FrameDirection.TOP)
    }

    /**
     * final, so subclasses keep the TOP handler set in init.
     */
    final override fun setHandler(touchHandler: FrameDirection) {
        super.setHandler(touchHandler)
    }

    override fun drawBody(gl: GL10, x: Float, y: Float, w: Float, h: Float, corner: Float, opacity: Float) {
        // Arguments reach drawValue by position: its x gets y, its y gets e, and its w gets 0.6e.
        // With x 500, w 320, h 100 and corner 30, e is 70, the fourth argument is 395 and the
        // fifth is 636.
        val e = h * 0.7f
        drawValue(gl, y, e, e * 0.6f, corner * 2 / 3f + (e / 2 + -w / 2 + x), x + w / 2 - corner * 0.8f, opacity)
    }

    open fun drawValue(gl: GL10, x: Float, y: Float, w: Float, h: Float, corner: Float, opacity: Float) {
        if (valueSource == null) return

        GlTextureRenderer.drawTextureCentered(gl, h, x, y, y, getTextureId(0), valueSource.source, opacity, opacity, opacity, stateMachine!!.alpha)

        GlTextureRenderer.drawNumber(gl, corner, x, w, w, numericType.regular, valueSource.value(), -0.46f, false, GlTextureRenderer.NumericAlign.RIGHT, false, opacity, opacity, opacity, stateMachine!!.alpha)
    }
}
