/*
 * A menu button showing an enlarged free-jewels icon with a localized label, which every few
 * frames scatters a random particle around the icon into the shared primary particle buffer.
 * MenuButton.drawBody supplies the icon and label positions, and frameCounter paces the spawns.
 */
package app.ui.menu

import android.content.Context
import android.graphics.Typeface
import animation.Easing
import app.collections.AppUtil
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.particle.Particle
import app.render.ParticleBuffers
import app.sprites.Assets
import com.talderix.easysudokudiagonal.R
import javax.microedition.khronos.opengles.GL10
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel
import app.text.VAlign
import render.config.SizeHolder

class FreeJewelsButton(
    context: Context,
    typeface: Typeface,
    language: AppLanguage?,
    screenWidth: Int,
    screenHeight: Int,
    x: Float,
    y: Float,
    width: Float,
    height: Float
) : MenuButton(context, language, screenWidth, screenHeight, x, y, width, height) {
    /**
     * Sized from the width argument, which MenuPanel fills with the button width.
     */
    val label: TextLabel = TextLabel(
        getStringRes(R.string.app_free_jewels),
        width * 0.1f,
        typeface,
        language!!.localeInfo,
        TextAlign.CENTER,
        width * 0.8f,
        0.8f
    )
    override fun release() { super.release(); label.release() }

    /**
     * Randomizes one particle inside a square of side size centred on the point. With size 100 the
     * offset is within ±50, start size 10 to 30, growth 1 to 1.01, spin within ±6, start alpha 0.5
     * to 1.0 in steps of 0.1, and lifetime 40 to 59.
     */
    fun spawnParticles(centerX: Float, centerY: Float, size: Int) {
        val r = AppUtil.random
        val range = size.toFloat()
        val spawnX = (r.nextFloat() - 0.5f) * range + centerX
        val spawnY = (r.nextFloat() - 0.5f) * range + centerY
        val startSize = range / 10.0f + (r.nextFloat() * range) / 5.0f
        val growth = (r.nextFloat() / 100.0f) + 1f
        val spin = (r.nextFloat() - 0.5f) * 12f
        val startAlpha = (r.nextInt(6) / 10.0f) + 0.5f
        val lifetime = r.nextInt(20) + 40
        Particle.spawn(
            ParticleBuffers.primaryParticles,
            Assets.instance.particles.particleFrames.nextFrame(),
            spawnX,
            spawnY,
            startSize,
            Easing.ZERO,
            Easing.ZERO,
            0f, 0f,
            growth,
            10, 0f,
            spin,
            Easing.OUT_CUBIC,
            Easing.OUT_CUBIC,
            1.0f, 1.0f, 1.0f,
            startAlpha,
            0, lifetime
        )
    }

    /**
     * Counts drawn frames to pace particle spawns.
     */
    var frameCounter = 0

    @Synchronized
    public override fun drawContent(
        gl: GL10,
        bodyX: Float,
        bodyY: Float,
        bodyWidth: Float,
        bodyHeight: Float,
        iconSize: Float,
        squareY: Float,
        labelY: Float,
        alpha: Float
    ) {
        // The icon draws 20 percent larger than the iconSize the base class computes.
        val adjusted = (iconSize * 1.2f).toFloat()

        // Draw square icon
        GlTextureRenderer.drawTextureCentered(
            gl, bodyX, squareY, adjusted, adjusted,
            getTextureId(0),
            Assets.instance.common.freeJewelsIcon,
            alpha, alpha, alpha, stateMachine.alpha
        )

        // Draw label
        label.draw(
            gl, bodyX, labelY, 1f, 1f, 0f,
            HAlign.CENTER, VAlign.CENTER,
            alpha, alpha, alpha, stateMachine.alpha
        )

        // Spawn particles occasionally
        if (frameCounter % SizeHolder.empty.sizes.scaled(30) == 0) {
            // One spawn every scaled(30) frames, over an area 0.8 of iconSize wide.
            spawnParticles(bodyX, squareY, (0.8f * iconSize).toInt())
        }
        frameCounter++
    }
}
