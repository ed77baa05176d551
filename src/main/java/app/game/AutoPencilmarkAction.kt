/*
 * Gates auto pencilmarking on level completion: for a completed level, isEnabled refreshes the
 * auto panel, saves the game and marks the level completed in the store, then returns true;
 * otherwise it reports the AUTO_PENCILMARK tool to the dialog listener and returns false.
 */
package app.game

import app.property.ItemType
import app.screen.App

class AutoPencilmarkAction(
    private val screen: GameScreen2
) : Toggleable {
    override fun isEnabled(): Boolean {
        val gameLevel = screen.gameLevelView.getGameLevel()
        if (App.getInstance().progress().isCompleted(gameLevel)) {
            screen.autoPanel.refresh()
            screen.gameController.save()
            App.getInstance().store().markCompleted(gameLevel)
            return true
        } else {
            screen.invokeDialogListener.onToolChanged(ItemType.AUTO_PENCILMARK, true)
            return false
        }
    }

    override fun toggle() {
        screen.isReady()
    }
}
