/*
 * Draws a tile as a highlight by stretching two textures from the shared asset sheet over the
 * whole scaled tile, the first tinted and the second as a grey overlay, and then drawing the
 * tile's icons on top. This replaces the three-slice background that IconTile draws. drawHighlight
 * calls it with a fixed tint.
 */
package app.render

import app.graphics.GlTextureRenderer
import app.sprites.Assets
import com.talderix.easysudoku.core.Game
import javax.microedition.khronos.opengles.GL10
import texture.Texture2

class HighlightTile : IconTile {
    constructor(x: Float, y: Float, sideLength: Float, vararg icons: Texture2) : super(x, y, sideLength, sideLength, *icons)

    override fun drawIcons(gl: GL10, textureId: Int, red: Float, green: Float, blue: Float, alpha: Float) {
        if (isEnabled) {
            val currentScaledWidth = scaledWidth
            val currentScaledHeight = scaledHeight
            val scaledAlpha = this.alpha * currentScale
            val common = Assets.common
            val commonTextureId = common.textureId
            val sliceLeftX: Float
            val resultRed: Float
            val resultGreen: Float
            val resultBlue: Float
            val leftCorner: Texture2
            val leftSlice: Texture2
            // Pressed and released differ only in which pair of highlight textures is used; the
            // size and the tint are the same in both branches.
            if (isPressed) {
                sliceLeftX = currentScaledWidth
                resultRed = red * scaledAlpha
                resultGreen = green * scaledAlpha
                resultBlue = blue * scaledAlpha
                leftCorner = common.pressedHighlightLeft
                leftSlice = common.pressedHighlightRight
            } else {
                sliceLeftX = currentScaledWidth
                resultRed = red * scaledAlpha
                resultGreen = green * scaledAlpha
                resultBlue = blue * scaledAlpha
                leftCorner = common.highlightLeft
                leftSlice = common.highlightRight
            }
            // Colours are multiplied by scaledAlpha (tile alpha times current scale), so a tile at
            // scale 0.5 draws at half brightness; the second texture uses scaledAlpha as its grey
            // value.
            GlTextureRenderer.drawTextureCentered(gl, centerX, centerY, sliceLeftX, currentScaledHeight, commonTextureId, leftCorner, resultRed, resultGreen, resultBlue, alpha)
            GlTextureRenderer.drawTextureCentered(gl, centerX, centerY, currentScaledWidth, currentScaledHeight, commonTextureId, leftSlice, scaledAlpha, scaledAlpha, scaledAlpha, alpha)
            drawBaseIcons(gl, textureId, currentScaledHeight, scaledAlpha, alpha)
        }
    }

    fun drawHighlight(gl: GL10, textureId: Int, alpha: Float) {
        // The tint components are 0.2, 0.7 and 0.9, each multiplied by Game.metrics.density.
        drawIcons(gl, textureId, 0.2f * Game.metrics.density, 0.7f * Game.metrics.density, Game.metrics.density * 0.9f, alpha)
    }
}
