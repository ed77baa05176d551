package app.screen2

/**
 * Runs when the game parts have left after the cleared dialog was closed (kind 0) or the game was
 * quit from the pause dialog (kind 1): the dialog screen turns off and the host goes back to the
 * puzzle list (event 2).
 */
class DialogScreenTask(private val dialogScreen: DialogScreen, private val kind: Int) : Runnable {
    override fun run() {
        dialogScreen.enabled = false
        dialogScreen.logDialogEvent("game parts out after " + (if (kind == 0) "ClearedDialog close" else "PauseScreen quit"))
        dialogScreen.dispatchButton(2)
    }
}
