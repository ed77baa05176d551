package app.background

import android.content.Context
import app.dialog.AbstractDialog
import app.graphics.GlTextureRenderer
import com.talderix.easysudoku.core.Game
import texture.BitmapRes
import texture.Texture2
import javax.microedition.khronos.opengles.GL10

/**
 * The game screen's background: the whole screen in the theme's background colour, tiled with the
 * theme's pattern (patterns, by theme order) in a light tint. It stays shown while the game loads.
 */
class BackgroundParts(
    context: Context,
    private val atlas: BitmapRes,
    private val patterns: Array<Texture2>,
) : AbstractDialog(context) {

    private val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
    private val screenHeight = context.resources.displayMetrics.heightPixels.toFloat()

    /** Side of one pattern tile: a sixth of the screen's shorter side. */
    private val tileSize = minOf(screenWidth, screenHeight) / 6f

    override fun drawFrame(gl: GL10) {
        val theme = Game.current
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val alpha = config.alpha
        GlTextureRenderer.drawColoredRect(gl, 0f, screenHeight, screenWidth, 0f,
            theme.baseR * alpha, theme.baseG * alpha, theme.baseB * alpha, alpha)
        if (patterns.isNotEmpty()) {
            val pattern = patterns[theme.ordinal % patterns.size]
            // The pattern is drawn faintly: a tenth of the background's strength.
            val a = 0.1f * alpha
            var y = screenHeight
            while (y > 0f) {
                var x = 0f
                while (x < screenWidth) {
                    GlTextureRenderer.drawTextureAtCorner(gl, x, y, x + tileSize, y - tileSize,
                        atlas.textureId, pattern, a, a, a, a)
                    x += tileSize
                }
                y -= tileSize
            }
        }
        gl.glDisable(GL10.GL_BLEND)
    }
}
