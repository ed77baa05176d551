/*
 * Level gauge variant for the house-ad entry: the bar always shows as full, the subtitle is never
 * drawn, the title sits lower, and a house-ad icon is centered horizontally above it.
 */
package level

import android.content.Context
import android.graphics.Typeface
import app.graphics.GlTextureRenderer
import app.sprites.Assets
import javax.microedition.khronos.opengles.GL10

class HouseAdGauge(
    c: Context?, tf: Typeface, width: Float, panelHeight: Float
) : LevelGauge(c, tf, width, panelHeight, Level2.HOUSE_AD) {
    override fun drawIcon(
        gl: GL10,
        y: Float,
        x0: Float,
        x1: Float,
        height: Float,
        texId: Int,
        r: Float,
        alpha: Float
    ) {
        val dx = height * .38f
        GlTextureRenderer.drawTextureCentered(
            gl,
            (x0 + x1) / 2,
            y + dx * .4f,
            dx,
            dx,
            Assets.common.textureId,
            Assets.common.houseAdIcon,
            r,
            r,
            r,
            alpha
        )
    }

    override fun drawTitle(gl: GL10, x: Float, y: Float, height: Float, r: Float, alpha: Float) {
        // Moves the title down by 0.4 * height, so its line lands at y - 0.22 * height instead of
        // the base y + 0.18 * height.
        super.drawTitle(gl, x, y - height * .2f * 2, height, r, alpha)
    }

    override fun drawSubtitle(gl: GL10, x: Float, y: Float, height: Float, r: Float, alpha: Float) {
        // draw nothing
    }

    /**
     * Ignores the argument. Passing 100 makes the bar fill to its end and selects the theme's high
     * color.
     */
    override fun setPercent(percent: Float) {
        super.setPercent(100f)
        animate(.2f)
    }
}
