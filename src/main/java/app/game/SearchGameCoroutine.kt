/*
 * Extension that hands the search straight to selectAndLoadPuzzle.
 */
package app.game

import app.gamelevel.BaseSudokuCell

suspend fun PuzzleData.searchGame(se: BaseSudokuCell, engine: GameEngine, engineScreen: SudokuBoard, draftState: Int)
{
	selectAndLoadPuzzle(se, engine, engineScreen, draftState)
}
