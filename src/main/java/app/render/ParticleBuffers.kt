package app.render

import app.particle.Particle

class ParticleBuffers {
    companion object {
        // Built through List: the compiler here emits the companion's Array(256) { } loops without
        // their counter's start value, which the class verifier rejects.
        @JvmField
        val primaryParticles = List(256) { Particle() }.toTypedArray()
        @JvmField
        val secondaryParticles = List(256) { Particle() }.toTypedArray()
        /** The main pool, under the name the game effects use. */
        val buffer: Array<Particle>
            get() = primaryParticles
        @JvmField
        val tertiaryParticles = Array(10) { Particle() }
        @JvmField
        val quaternaryParticles = Array(10) { Particle() }

        /**
         * Only clears the active flag; the fixed-size pools are reused, and every other particle
         * field keeps its last value.
         */
        fun resetParticles() {
            for (p in primaryParticles) p.active = false
            for (p in secondaryParticles) p.active = false
            for (p in tertiaryParticles) p.active = false
            for (p in quaternaryParticles) p.active = false
        }
    }
}
