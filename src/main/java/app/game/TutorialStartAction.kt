/*
 * Starts the tutorial board in the keypad panel: runDeferred locks and shows the panel, starts its
 * level data on the panel's host with the tutorial's grid size, sets the level and button states,
 * and returns the coroutine Deferred from that start so callers can await it.
 */
package app.game

import kotlinx.coroutines.Deferred as ScopeHandle
import app.gamelevel.TutorialBoard

class TutorialStartAction(
    private val screen: GameScreen2,
    private val gameLevelTutorial: TutorialBoard
) : GameScreen2.GameLevelJobSupplier {
    override fun runDeferred(): ScopeHandle<Unit> {
        val tutorialView = screen.keypadPanel
        val gameLevel = this.gameLevelTutorial
        tutorialView.locked = true
        tutorialView.active = true
        val lazy1 = tutorialView.levelData
        val host = tutorialView.host
        val lazy1b = lazy1.start(host, gameLevel.gridSize, true)
        tutorialView.gameLevel = gameLevel
        tutorialView.noteToggle.enabled = true
        tutorialView.skipButton.enabled = false
        tutorialView.returnButton.enabled = true
        tutorialView.clearButton.enabled = false
        return lazy1b
    }
}
