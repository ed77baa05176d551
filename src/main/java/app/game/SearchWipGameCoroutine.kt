/*
 * Loads puzzle data using the cell's own phase and a true flag.
 */
package app.game

import app.gamelevel.BaseSudokuCell

suspend fun PuzzleData.searchWipGame(se: BaseSudokuCell, engine: GameEngine, engineScreen: SudokuBoard)
{
	loadPuzzleData(se, engine, engineScreen, se.phase, true)
}
