package app.game

/**
 * Restarts the puzzle in play from its givens (the restart dialog's OK).
 */
interface RestartListener {
    fun onRestart()
}
