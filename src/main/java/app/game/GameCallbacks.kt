package app.game

import game.sudoku.GameState
import sudoku.solver.Board

/**
 * None of the eight methods has a default body, so implementers must supply every notification.
 */
interface GameCallbacks {
    fun onStateChanged(enabled: Boolean, animate: Boolean)

    fun onPause()

    fun onReset()

    fun onTimeTick(newState: GameState, previousPauseTime : Long)

    fun onFinish()

    fun onMoveApplied(move: Board.Move)

    fun onOptionChanged(toggleId: Int, value: Int, isOn: Boolean)

    fun onControlsChanged(enabled: Boolean, animate: Boolean)
}
