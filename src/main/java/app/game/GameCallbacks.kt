/*
 * Events the game reports to its screen: state and option changes, pause, reset, timer ticks,
 * finish, applied moves and cell selection.
 */
package app.game

import game.sudoku.GameState
import sudoku.solver.Board

interface GameCallbacks {
    fun onStateChanged(enabled: Boolean, animate: Boolean)

    fun onPause()

    fun onReset()

    fun onTimeTick(newState: GameState, previousPauseTime : Long)

    fun onFinish()

    fun onMoveApplied(move: Board.MistakeResult)

    fun onCellSelected(cellIndex: Int, value: Int, save: Boolean)

    fun onOptionChanged(enabled: Boolean, toggle: Boolean)
}
