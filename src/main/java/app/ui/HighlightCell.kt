/*
 * Draws a blended band: a solid rectangle in the padding colour, and before it, when selected is
 * true, two textured quads: the common texture tinted with that colour, then its overlay untinted.
 */
package app.ui

import android.content.Context
import app.dialog.ButtonSprite
import app.graphics.GlTextureRenderer
import app.sprites.Assets
import javax.microedition.khronos.opengles.GL10

class HighlightCell(context: Context, bw: Int, bh: Int, x: Int, y: Int, w: Int, h: Int) : ButtonSprite(context, bw, bh, x.toFloat(), y.toFloat(), w.toFloat(), h.toFloat()) {
    var selected: Boolean = false

    override fun drawFrame(gl: GL10) {
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA)

        if (selected) {
            // b is a tenth of y minus height, and it is cut from the quads' height; in BoardCell's
            // band that is cellH / 10, e.g. 20 for cellH = 200.
            val b = (y - height) * 0.1f
            val c = Assets.common
            GlTextureRenderer.drawTextureAtCorner(gl, x, height, width, height - b, c.textureId, c.texture!!, padding.red, padding.green, padding.blue, stateMachine!!.alpha * padding.alpha)
            GlTextureRenderer.drawTextureAtCorner(gl, x, height, width, height - b, c.textureId, c.overlayTexture, 1f, 1f, 1f, stateMachine!!.alpha * padding.alpha)
        }

        GlTextureRenderer.drawColoredRect(gl, x, y, width, height, padding.red, padding.green, padding.blue, stateMachine!!.alpha * padding.alpha)

        gl.glDisable(GL10.GL_BLEND)
    }
}
