package app.screen

import app.game.GameEffectView
import app.gamelevel.GameLevel

/**
 * Decides, when a game is cleared, whether an interstitial follows; the answer picks the clear
 * effect GameEngine plays (ScreenRender answers it).
 */
interface AdLoader {
    fun getClearedType(gameLevel: GameLevel): GameEffectView.LockStage

    fun showCompletion(gameLevel: GameLevel): GameEffectView.LockStage = getClearedType(gameLevel)
}
