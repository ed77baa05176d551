package app.game

import app.gamelevel.GameLevel
import game.sudoku.YesNo

/** What the dialogs ask of the game screen (DialogScreen._onControlGameListener). */
interface OnControlGameListener {
    /** Sets up a game of the level; wip YES resumes the saved game. */
    fun startGame(gameLevel: GameLevel, wip: YesNo)

    /** The play dialog has closed on a started game: the game screen takes over. */
    fun startGameScreen()

    /** The cleared or pause dialog has closed on a finished game: the game parts leave. */
    fun onGameFinished()

    /** A dialog over the game has closed; true when the game screen took the event. */
    fun handleDialogClosed(): Boolean
}
