/*
 * Draws a menu jewel as a body texture over a shadow, tinted by the scroll scale times the display
 * scale and faded by the state machine's alpha. While the scroll controller is idle and isAtEnd is
 * false, each frame advances a cosine bob that moves body and shadow in opposite vertical
 * directions. Mirrored dialogs swap both textures.
 */
package app.ui.menu

import android.content.Context
import app.dialog.AbstractDialog
import app.dialog.MultiTextureSprite
import app.graphics.GlTextureRenderer
import app.sprites.Assets
import com.talderix.easysudoku.core.Game
import javax.microedition.khronos.opengles.GL10
import render.config.SizeHolder

class AnimatedJewel(
    context: Context,
    screenWidth: Int,
    screenHeight: Int,
    x: Float,
    y: Float,
    size: Float
) : MultiTextureSprite(context, screenWidth, screenHeight, x, y, size, size, Assets.instance.common) {

    /**
     * Cosine phase advance per frame, later divided by the size scale.
     */
    var speed = 0.06f
    var bobOffset = 0f
    var frame = 0

    override fun drawFrame(gl: GL10) {
        gl.glEnable(GL10.GL_BLEND)
        // Premultiplied-alpha blend, disabled again at the end of the frame.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val alphaMin = getScrollScale()
        val alpha = alphaMin * Game.display.scale

        // Bob the jewel up and down while idle
        if (!scrollController.isAnimating() && !isAtEnd) {
            val cos = Math.cos((frame * speed).toDouble())
            // cos+2.2 spans 1.2 to 3.2, so the offset runs from 0.036 to 0.096 of contentSize. It
            // keeps its last value while the bob is paused.
            bobOffset = contentSize * (cos + 1f + 1.2f).toFloat() * 0.03f
            if (++frame % 20 == 0)
                speed = 0.06f / SizeHolder.empty.sizes.scale()
        }

        // A contentSize of 320 gives -30. It is added to the body's y, and, negated, to its x only
        // when mirrored.
        val shiftX = contentSize * -30f / 320f
        val isMirror = AbstractDialog.mirrored
        val shiftX2 = if (isMirror) -shiftX else 0f
        val tex = Assets.instance.common

        tex.jewelBody.let { body ->
            if (isMirror) tex.jewelBodyMirrored else body
        }.apply {
            GlTextureRenderer.drawTextureCentered(
                gl,
                itemX + bobOffset + shiftX2,
                itemY + shiftX - bobOffset,
                itemSize,
                contentSize,
                tex.textureId,
                this,
                alpha, alpha, alpha,
                stateMachine.alpha
            )
        }

        tex.jewelShadow.let { body ->
            if (AbstractDialog.mirrored) tex.jewelShadowMirrored else body
        }.apply {
            GlTextureRenderer.drawTextureCentered(
                gl,
                itemX, itemY + bobOffset,
                itemSize,
                contentSize,
                tex.textureId,
                this,
                alpha, alpha, alpha,
                stateMachine.alpha
            )
        }

        gl.glDisable(GL10.GL_BLEND)
    }
}
