package app.core

import app.sound.SoundEffect

/**
 * Plays the game screen's interface sounds.
 */
class SoundPlayer private constructor() {

    /** The slide of a panel or of the game parts moving in or out. */
    fun playSlide() {
        SoundEffect.DIALOG_SLIDE01.play()
    }

    companion object {
        val instance = SoundPlayer()
    }
}
