/*
 * Base for sprites whose frame is a three-slice background from the shared asset sheet, with
 * subclass content drawn over it by drawBody. drawFrame turns on premultiplied-alpha blending,
 * lays the tinted slices and then an untinted overlay, raises the body, calls drawBody and turns
 * blending off again. drawBody therefore always runs with blending on. isAtEnd picks the pair of
 * background layers and how far the body is raised.
 */
package app.render

import android.content.Context
import app.dialog.MultiTextureSprite
import app.graphics.GlTextureRenderer
import app.sprites.Assets
import com.talderix.easysudoku.core.Game
import javax.microedition.khronos.opengles.GL10

abstract class ShadedTile(context: Context?, columns: Int, rows: Int, centerX: Float, centerY: Float, width: Float, height: Float) : MultiTextureSprite(context, columns, rows, centerX, centerY, width, height, Assets.common) {
    override fun drawFrame(gl: GL10) {
        gl.glEnable(GL10.GL_BLEND)
        // A source factor of GL_ONE expects colours that are already multiplied by alpha, which is
        // why every colour below is scaled by scrollAlpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val left = itemX - (itemSize / 2.0f)
        val top = itemY + (contentSize / 2.0f)
        val right = itemX + (itemSize / 2.0f)
        val bottom = itemY - (contentSize / 2.0f)
        // scrollAlpha (scroll position times scroll scale) sets the brightness of the tint and the
        // grey value of the overlay, while tint alpha times fade alpha is passed as the alpha of
        // every slice.
        val scrollAlpha = scrollPosition * scrollScale
        // End slices are one third of the height; a contentSize of 96 gives 32-wide ends.
        val sliceSize = contentSize * 64.0f / 192.0f
        val common = Assets.common
        val textureId = common.textureId
        val tintRed = tint.red * scrollAlpha
        val tintGreen = tint.green * scrollAlpha
        val tintBlue = tint.blue * scrollAlpha
        val shadowAlpha = tint.alpha * fade.alpha
        val leftSliceEnd = left + sliceSize
        val rightSliceStart = right - sliceSize
        // Three-slice background: a tinted layer, then an untinted overlay.
        if (isAtEnd) {
            GlTextureRenderer.drawTextureAtCorner(gl, left, top, leftSliceEnd, bottom, textureId, common.layerOneLeft, tintRed, tintGreen, tintBlue, shadowAlpha)
            GlTextureRenderer.drawTextureAtCorner(gl, leftSliceEnd, top, rightSliceStart, bottom, textureId, common.layerOneMiddle, tintRed, tintGreen, tintBlue, shadowAlpha)
            GlTextureRenderer.drawTextureAtCorner(gl, rightSliceStart, top, right, bottom, textureId, common.layerOneRight, tintRed, tintGreen, tintBlue, shadowAlpha)
            GlTextureRenderer.drawTextureAtCorner(gl, left, top, leftSliceEnd, bottom, textureId, common.layerTwoLeft, scrollAlpha, scrollAlpha, scrollAlpha, shadowAlpha)
            GlTextureRenderer.drawTextureAtCorner(gl, leftSliceEnd, top, rightSliceStart, bottom, textureId, common.layerTwoMiddle, scrollAlpha, scrollAlpha, scrollAlpha, shadowAlpha)
            GlTextureRenderer.drawTextureAtCorner(gl, rightSliceStart, top, right, bottom, textureId, common.layerTwoRight, scrollAlpha, scrollAlpha, scrollAlpha, shadowAlpha)
        } else {
            GlTextureRenderer.drawTextureAtCorner(gl, left, top, leftSliceEnd, bottom, textureId, common.layerThreeLeft, tintRed, tintGreen, tintBlue, shadowAlpha)
            GlTextureRenderer.drawTextureAtCorner(gl, leftSliceEnd, top, rightSliceStart, bottom, textureId, common.layerThreeMiddle, tintRed, tintGreen, tintBlue, shadowAlpha)
            GlTextureRenderer.drawTextureAtCorner(gl, rightSliceStart, top, right, bottom, textureId, common.layerThreeRight, tintRed, tintGreen, tintBlue, shadowAlpha)
            GlTextureRenderer.drawTextureAtCorner(gl, left, top, leftSliceEnd, bottom, textureId, common.layerFourLeft, scrollAlpha, scrollAlpha, scrollAlpha, shadowAlpha)
            GlTextureRenderer.drawTextureAtCorner(gl, leftSliceEnd, top, rightSliceStart, bottom, textureId, common.layerFourMiddle, scrollAlpha, scrollAlpha, scrollAlpha, shadowAlpha)
            GlTextureRenderer.drawTextureAtCorner(gl, rightSliceStart, top, right, bottom, textureId, common.layerFourRight, scrollAlpha, scrollAlpha, scrollAlpha, shadowAlpha)
        }
        // The body rises by 5 or 10 units per 64 of slice width, that is 5/192 or 10/192 of
        // contentSize; with contentSize 192 it rises 5 when isAtEnd and 10 otherwise.
        val slantFactor = if (isAtEnd) 5.0f else 10.0f
        val slantOffset = ((slantFactor * sliceSize) / 64.0f)
        // The slice width goes into drawBody's sixth argument and the density-scaled scrollAlpha
        // into its last.
        drawBody(gl, itemX, itemY + slantOffset, itemSize, contentSize, sliceSize, scrollAlpha * Game.metrics.density)
        gl.glDisable(GL10.GL_BLEND)
    }

    abstract fun drawBody(gl: GL10, centerX: Float, centerY: Float, width: Float, height: Float, scrollAlpha: Float, alpha: Float)
}
