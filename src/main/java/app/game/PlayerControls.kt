/*
 * Controls a part bound to a puzzle: checks readiness, resets, pauses and resumes it.
 */
package app.game

import app.gamelevel.BaseSudokuCell as Puzzle
import game.sudoku.YesNo

interface PlayerControls {

    fun isReady(): Boolean

    fun reset()

    fun bind(board: Puzzle, showTimer: YesNo)

    fun pause()

    fun resume()
}
