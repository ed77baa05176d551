/*
 * Shows a message dialog with a glow, an OK button and particles that spawn around the glow. Each
 * drawFrame draws the static parts, then every few frames spawns one particle into the secondary
 * particle buffer held outside this screen. It then advances every live particle once and draws
 * the visible ones with additive blending. Because updating happens inside drawFrame, particles
 * move only as often as this screen is drawn.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import animation.Easing
import app.collections.AppUtil
import app.locale.AppLanguage
import app.particle.Particle
import app.render.ParticleBuffers
import render.config.SizeHolder
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10

class ParticleScreen(
    context: Context,
    typeface: Typeface,
    baseTextSize: Float,
    lang: AppLanguage,
    screenWidth: Int,
    screenHeight: Int
) : GlButtonRenderer(context, screenWidth, screenHeight, 1280f, 1920f, 0.93f, Assets.common, Assets.particles) {

    /**
     * Starts empty. The caller fills it through messageText before the dialog is shown.
     */
    val titleText: TextLabel = createTextItem("", baseTextSize * 0.65f, typeface, lang.localeInfo, TextAlign.LEFT, 1040f, 1.5f)
    val okText: TextLabel2 = createSimpleLabel(getStringRes(R.string.app_ok), baseTextSize, typeface)
    val okButton: SideLengthWidget = SideLengthWidget(640f, 640f - 440f, 1040f, 200f)
    /**
     * This frame counter times the spawns. It is exposed as frame, so the caller can reset it.
     */
    var frameCount3: Int = 0
    var pendingSpawns: Int = 0

    /** The jewels the compensation grants; set when the dialog is shown. */
    var jewel: Int = 0

    /** The parts under the names the dialog screen uses. */
    val messageText: TextLabel get() = titleText
    var frame: Int
        get() = frameCount3
        set(value) { frameCount3 = value }

    init {
        addButton(okButton)
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val glowSize = 320f
        // The glow is 320 square, centred at (640, 1660), and particle spawn positions are
        // scattered around that point.
        drawTexture2(gl, 640f, 1660f, glowSize, glowSize, Assets.common.accentColor, Assets.common.glowTexture, 1f, 1f, 1f, 1f)
        drawAlbStringScaled(gl, titleText, 640f, 1440f, HAlign.CENTER, VAlign.TOP, 0f, 1f, 1f, 1f, 1f)
        drawButton(gl, okButton)
        drawStringOnButton(gl, okText, okButton, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        // Spawns when the counter is a multiple of the looked-up interval. Frame 0 always spawns,
        // and with an interval of 4, frames 0, 4, 8 and so on spawn.
        if (frameCount3 % SizeHolder.sizes.lookup(40) == 0) {
            val r = AppUtil.random
            // Each spawn point lies within ±80 of the glow centre (0.5 × 320 × 0.5). The other
            // arguments draw random values from fixed ranges, such as a whole number from 20 to 49
            // and a final one from 60 to 79.
            Particle.spawn(
                ParticleBuffers.secondaryParticles,
                Assets.particles.boardFrame.get(),
                640f + (r.nextFloat() - 0.5f) * glowSize * 0.5f,
                1660f + (r.nextFloat() - 0.5f) * glowSize * 0.5f,
                (20 + r.nextInt(30)).toFloat(),
                Easing.ZERO, Easing.ZERO,
                0f, 0f,
                r.nextFloat() / 100f + 1f,
                10, 0f,
                (r.nextFloat() - 0.5f) * 10f,
                Easing.OUT_CUBIC, Easing.OUT_CUBIC,
                1f, 1f, 1f,
                0.3f + r.nextInt(6) / 10f,
                0,
                r.nextInt(20) + 60
            )
        }
        // The counter is incremented after the check, so the very first frame spawns.
        frameCount3++

        val particles = ParticleBuffers.secondaryParticles
        val atlasTexId = Assets.particles.accentColor

        // All particles are updated in a separate pass first, so the drawing loop sees every
        // particle in its state for this frame.
        for (particle in particles) {
            if (particle.alive) particle.update()
        }

        // Particles are drawn additively. The standard blend is restored before blending is turned
        // off, so the next code that enables blending gets the usual function.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE)
        for (particle in particles) {
            if (particle.alive && particle.visible) {
                drawQuad(
                    gl, particle.x, particle.y,
                    particle.scale, particle.scale,
                    particle.rotation,
                    atlasTexId,
                    particle.u0, particle.v0, particle.u1, particle.v1,
                    particle.tintRed, particle.tintGreen, particle.tintBlue,
                    particle.alpha * 1f
                )
            }
        }

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Only the labels are freed. The shared particle buffer is left to its owner.
     */
    override fun release() {
        titleText.release()
        okText.release()
    }
}
