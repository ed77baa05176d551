package app.effect

import app.render.ParticleBuffers

/**
 * Starts the sparkle effect of a dialog about to open: the dialogs' particle pool is emptied, so
 * the new dialog's sparkles start fresh instead of carrying over those of the previous one.
 */
object ShowEffect {
    fun start() {
        for (particle in ParticleBuffers.secondaryParticles) {
            particle.active = false
        }
    }
}
