package app.sound

/** The SE volume setting under the name the settings dialog uses: SoundEffect's companion. */
typealias SeVolume = SoundEffect.Companion
