package audio

/** The sound manager under the name the renderer imports: [sound.SoundManager]. */
typealias SoundManager = sound.SoundManager
