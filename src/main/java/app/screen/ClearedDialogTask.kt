package app.screen

import app.gamelevel.GameLevel
import app.screen2.DialogScreen

/**
 * Shows the result of the cleared game (and, when due, the review request) once the ad step that
 * came before it has closed.
 */
class ClearedDialogTask(private val dialogScreen: DialogScreen, private val gameLevel: GameLevel) : Runnable {
    override fun run() {
        dialogScreen.showReviewDialog(gameLevel, false)
    }
}
