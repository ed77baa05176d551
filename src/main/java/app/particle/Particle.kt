/*
 * Pooled particle, animated one frame per update call. spawn claims the first dead slot in a
 * caller's array and loads it with texture coordinates, motion, fade and timing. update then
 * moves, spins, scales and fades it until its frame count passes duration. frame starts negative
 * to count down a start delay, and visible stays false until frame reaches zero, so the particle
 * is not drawn before its first position is computed. Timings pass through SizeHolder's
 * scaleValue, so the stored frame counts are scaled ones.
 */
package app.particle

import animation.Easing
import kotlin.math.cos
import kotlin.math.sin
import render.config.SizeHolder
import texture.Texture2 as TextureRegion

class Particle {

    /**
     * Counts update calls: negative while the start delay runs, then from 0 up to duration.
     */
    var frame = 0
    var duration = 0
    var circular = false

    /**
     * alive marks a claimed pool slot; visible turns true only once frame reaches zero.
     */
    var alive = false
    var visible = false

    var x = 0f
    var y = 0f
    var scale = 0f
    var rotation = 0f
    var u0 = 0f
    var v0 = 0f
    var u1 = 0f
    var v1 = 0f
    var tintRed = 0f
    var tintGreen = 0f
    var tintBlue = 0f
    var alpha = 0f

    /**
     * x goes from startX to startX + deltaX along xInterpolator over the particle's life, and y
     * likewise.
     */
    var startX = 0f
    var startY = 0f
    var deltaX = 0f
    var deltaY = 0f
    /**
     * Factor applied to scale on each frame from delayFrames on, so scale changes geometrically.
     */
    var scaleEnd = 0f
    var delayFrames = 0
    var spin = 0f
    var xInterpolator = Easing.FULL
    var yInterpolator = Easing.FULL
    var fadeInInterpolator = Easing.LINEAR
    var fadeOutInterpolator = Easing.LINEAR
    var alphaScale = 1f

    val isAlive: Boolean get() = alive
    var active: Boolean
        get() = alive
        set(value) {
            alive = value
        }
    val isVisible: Boolean get() = visible
    val r: Float get() = tintRed
    val g: Float get() = tintGreen
    val b: Float get() = tintBlue

    fun update() {
        // Pre-increment: a frame of -1 becomes 0 on this call, and the particle shows at once.
        if (++frame >= 0) {
            visible = true

            // Checked before anything is computed, so the last drawn frame is frame equal to
            // duration, where t is 1.
            if (frame > duration) {
                alive = false
                return
            }

            if (frame >= delayFrames) {
                // For example, scale 2 with scaleEnd 0.9 gives 1.8, 1.62 and 1.458 on the first
                // three frames past delayFrames.
                scale *= scaleEnd
            }

            rotation += spin

            // Life progress; frame 15 of duration 30 gives t 0.5.
            val t = frame.toFloat() / duration
            // The first half eases in on 2t, and the second eases out on a value falling from 1 to
            // 0. For example, t 0.75 gives fadeOutInterpolator.ease(0.5).
            alpha = if (t <= 0.5f) {
                fadeInInterpolator.ease(t * 2.0f)
            }
            else {
                fadeOutInterpolator.ease(1.0f - (t - 0.5f) * 2.0f)
            }

            alpha *= alphaScale

            // spawn sets circular false on every particle it claims, so spawned particles take the
            // straight path below.
            if (circular) {
                // Radial motion with a zero radius and a zero angle.
                val distance = (0.0f * t).toDouble()
                val angle = 0.0

                x = startX + (cos(angle) * distance).toFloat()
                y = startY + (sin(angle) * distance + -0.0f * t * t).toFloat()
            }
            else {
                x = startX + deltaX * xInterpolator.ease(t)
                y = startY + deltaY * yInterpolator.ease(t)
            }
        }
    }

    companion object {

        /** spawn under the name the game effects use. */
        fun particleIn(
                particles: Array<Particle>, texture: TextureRegion, startX: Float, startY: Float, scale: Float,
                xInterpolator: Easing, yInterpolator: Easing, deltaX: Float, deltaY: Float, scaleEnd: Float,
                delayFrames: Int, rotation: Float, spin: Float, fadeInInterpolator: Easing, fadeOutInterpolator: Easing,
                tintRed: Float, tintGreen: Float, tintBlue: Float, alphaScale: Float, startDelay: Int, duration: Int
        ): Boolean = spawn(particles, texture, startX, startY, scale, xInterpolator, yInterpolator, deltaX, deltaY,
                scaleEnd, delayFrames, rotation, spin, fadeInInterpolator, fadeOutInterpolator, tintRed, tintGreen,
                tintBlue, alphaScale, startDelay, duration)

        /**
         * Reuses only the first dead particle, and returns false without changing anything when
         * all of them are alive.
         */
        fun spawn(
                particles: Array<Particle>,
                texture: TextureRegion,
                startX: Float,
                startY: Float,
                scale: Float,
                xInterpolator: Easing,
                yInterpolator: Easing,
                deltaX: Float,
                deltaY: Float,
                scaleEnd: Float,
                delayFrames: Int,
                rotation: Float,
                spin: Float,
                fadeInInterpolator: Easing,
                fadeOutInterpolator: Easing,
                tintRed: Float,
                tintGreen: Float,
                tintBlue: Float,
                alphaScale: Float,
                startDelay: Int,
                duration: Int
        ): Boolean {
            val u0 = texture.u0
            val v0 = texture.v0
            val u1 = texture.u1
            val v1 = texture.v1

            val sizes = SizeHolder.sizes

            for (particle in particles) {
                if (!particle.alive) {
                    particle.circular = false
                    particle.u0 = u0
                    particle.v0 = v0
                    particle.u1 = u1
                    particle.v1 = v1
                    particle.alive = true
                    // Kept hidden until update brings frame to zero, since x, y and alpha still
                    // hold the slot's previous values.
                    particle.visible = false
                    particle.scale = scale
                    particle.startX = startX
                    particle.startY = startY
                    particle.xInterpolator = xInterpolator
                    particle.yInterpolator = yInterpolator
                    particle.deltaX = deltaX
                    particle.deltaY = deltaY
                    particle.scaleEnd = scaleEnd
                    particle.rotation = rotation
                    particle.fadeInInterpolator = fadeInInterpolator
                    particle.fadeOutInterpolator = fadeOutInterpolator
                    particle.tintRed = tintRed
                    particle.tintGreen = tintGreen
                    particle.tintBlue = tintBlue
                    particle.alphaScale = alphaScale

                    // The extra -1 offsets the pre-increment in update: a scaled delay of 3 gives
                    // -4, and the fourth update reaches 0.
                    particle.frame = -sizes.scaleValue(startDelay) - 1
                    particle.duration = sizes.scaleValue(duration)
                    particle.delayFrames = sizes.scaleValue(delayFrames)
                    // spin is rescaled by 60 over sizes.scalePercent before update adds it to
                    // rotation each frame.
                    particle.spin = spin * 60 / sizes.scalePercent

                    return true
                }
            }

            return false
        }
    }
}
