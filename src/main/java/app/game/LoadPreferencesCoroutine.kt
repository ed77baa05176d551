/*
 * Restores the input mode, pencil permission and mistake-check setting from stored preferences
 * into the engine, then updates the screen's input-mode state to match.
 */
package app.game

import app.gamelevel.BaseSudokuCell
import app.screen.FontSettings
import game.sudoku.ToggleState

fun loadPreferences(engine: GameEngine, se: BaseSudokuCell)
{
	var inputMode = ToggleState.OFF
	// The stored input mode is read only when the numlock is visible; otherwise the mode is forced
	// to OFF.
	if (se.numlockVisible)
	{
		val preferences = FontSettings.getInstance(engine.screen.context)
		val storedInputId = preferences.getInt("PrKA", 0)
		// fall back to the current mode when the stored id matches no state
		inputMode = ToggleState.values().find { state -> state.id == storedInputId } ?: engine.inputMode
	}
	engine.inputMode = inputMode

	// Each flag keeps the engine's current value when its key is absent.
	engine.pencilAllowed = FontSettings.getInstance(engine.screen.context).getBoolean("PrKB", engine.pencilAllowed)
	engine.mistakeCheckEnabled = FontSettings.getInstance(engine.screen.context).getBoolean("PrKC", engine.mistakeCheckEnabled)
	engine.screen.setInputModeActive(engine.inputMode == ToggleState.ON)
}
