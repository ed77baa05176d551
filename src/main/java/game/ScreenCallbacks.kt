package game

import app.game.GameScreen2
import app.game.OnControlGameListener
import app.gamelevel.GameLevel
import app.property.ItemType
import game.sudoku.YesNo

/**
 * Passes the dialogs' game requests on to the game screen: a start sets the game up (the saved
 * one for wip YES), the play dialog's close runs the start handshake, a finished game frames the
 * game parts out, and a closed dialog resumes a paused game.
 */
class ScreenCallbacks(private val gameScreen: GameScreen2) : OnControlGameListener {
    override fun startGame(gameLevel: GameLevel, wip: YesNo) {
        gameScreen.setGame(gameLevel, if (wip == YesNo.YES) ItemType.YES else ItemType.NO)
    }

    override fun startGameScreen() {
        gameScreen.onGameSetReady()
    }

    override fun onGameFinished() {
        gameScreen.hideGameParts()
    }

    override fun handleDialogClosed(): Boolean {
        return gameScreen.resumeGameState()
    }
}
