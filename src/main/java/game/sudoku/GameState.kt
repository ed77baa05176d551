/*
 * Lists the game phases: not started, in progress, pause, pausing, end.
 */
package game.sudoku

enum class GameState {
    NOT_YET_STARTED, IN_PROGRESS, PAUSE, PAUSING, END;
}
