/*
 * Draws a shared particle pool as one dialog layer. Each drawFrame first advances every live
 * particle by one update, then draws those still alive and visible with additive blending.
 */
package app.particle

import android.content.Context
import app.dialog.AbstractDialog
import app.graphics.GlTextureRenderer
import javax.microedition.khronos.opengles.GL10
import texture.BitmapRes
import texture.GlTextureSet
import texture.TextureSet

class ParticleView(context: Context, bitmapRes: BitmapRes, val particles: Array<Particle>) : AbstractDialog(context), GlTextureSet {

    val texture = TextureSet(bitmapRes)

    override fun drawFrame(gl: GL10) {
        // Updating before drawing means a particle that dies on this frame is skipped, and one
        // that just became visible is drawn at its new position.
        for (particle in particles) {
            if (particle.alive) particle.update()
        }

        gl.glEnable(GL10.GL_BLEND)
        // Additive blending: each particle's colour, scaled by its alpha, is added to what lies
        // behind it.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE)
        for (particle in particles) {
            if (!particle.alive) continue
            if (!particle.visible) continue
            // Every particle uses the first bitmap's texture, and its alpha is multiplied by the
            // dialog's stateMachine alpha, so fading the dialog fades its particles.
            GlTextureRenderer.drawShadowedTexture(gl, particle.x, particle.y, particle.scale, particle.scale, particle.rotation, texture.bitmapRes[0].textureId, particle.u0, particle.v0, particle.u1, particle.v1, particle.tintRed, particle.tintGreen, particle.tintBlue, particle.alpha * stateMachine.alpha)
        }
        // Blending is switched off again so later draws are not affected.
        gl.glDisable(GL10.GL_BLEND)
    }

    override fun loadTextures(context: Context, gl: GL10) {
        texture.loadTextures(context, gl)
    }

    override fun deleteTextures(gl: GL10) {
        texture.deleteTextures(gl)
    }

    override fun release() {
        // Do nothing.
    }

}
