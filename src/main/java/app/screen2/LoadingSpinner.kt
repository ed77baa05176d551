/*
 * Draws a loading wheel image at a fixed centre, turning it a little further each frame by a frame
 * counter and tinting it with the base dialog's colour and alpha; the spinner starts disabled, at
 * half alpha and black.
 */
package app.screen2

import android.content.Context
import android.graphics.Color
import app.dialog.AbstractDialogParts
import app.graphics.GlTextureRenderer
import app.graphics2.RgbaColor
import app.sprites.Assets
import render.config.SizeHolder
import javax.microedition.khronos.opengles.GL10

class LoadingSpinner(context: Context, width: Int, height: Int) : AbstractDialogParts(context,
    width, height,
    1f, 1f, 1f,
    Assets.loadingWheel) {
    /** Stroke width asked for by the owner; the wheel is drawn from its image at radius. */
    var lineWidth = 0f
    var frameCounter3 = 0
    var centerX = (width / 2f)
    var centerY = (height / 2f)
    /**
     * The radius is a seventh of the shorter side: on a 1080 by 1920 surface it is about 154.3.
     */
    var radius = if (width < height) (width / 7f) else (height / 7f)

    init {
        alpha = .5f
        setColor(Color.BLACK)
        enabled = false
    }

    override fun drawFrame(gl: GL10) {
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val angleDelta = 8
        // The angle comes from frames drawn, not elapsed time, so the wheel turns faster at higher
        // frame rates.
        frameCounter3 += 1
        GlTextureRenderer.drawShadowedTexture(gl,
            centerX,
            centerY,
            radius,
            radius,
            (frameCounter3 * angleDelta).toFloat() / SizeHolder.empty.current(),
            Assets.loadingWheel.textureId,
            0f,
            0f,
            1f,
            1f,
            tint.red,
            tint.green,
            tint.blue,
            alpha)

        gl.glDisable(GL10.GL_BLEND)
    }
}
