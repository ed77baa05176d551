package app.screen2

import app.billing.GameItem
import app.gamelevel.GameLevel
import app.dialog.AbstractDialog

/**
 * The dialogs the game asks for (DialogScreen answers them). The default methods are the names
 * the game screen and the engine call them by.
 */
interface GameDialogListener {
    /** After the last game of a stop-ads period: offers to go on without ads. */
    fun showAdsWithoutContinueDialog(gameLevel: GameLevel)

    /** Asks before marking empty cells as mistakes; false when the user opted out of the question. */
    fun showMistakeCheckDialog(
        changed: Boolean,
        checkCount: Int,
        mistakeCount: Int,
        mistakeArray: BooleanArray,
        emptyArray: BooleanArray
    ): Boolean

    /** The cleared result; with pregame an interstitial comes first. */
    fun showReviewDialog(gameLevel: GameLevel, pregame: Boolean)

    fun showSettingDialog(gameServicesUnavailable: Boolean, timerInvisible: Boolean, displayToggle: Boolean)

    /** The shop of one item, when the user has none left. */
    fun showShopItemDialog(item: GameItem, fromGame: Boolean)

    fun showMessageDialog(contents: MessageDialog.Contents, message: String?)

    /** Asks before filling the pencil marks; false when the question is turned off. */
    fun showAutoPencilmarkDialog(gameLevel: GameLevel): Boolean

    /** Asks before removing the candidates around cell (x, y); false when the question is off. */
    fun showAutoRemoveCheckDialog(x: Int, y: Int): Boolean

    /** The game parts have left the screen after a finished game. */
    fun onGamePartsFrameOut()

    fun showPauseDialog(restartVisible: Boolean)

    /** The pencil-mode notice; false when the user asked not to see it again. */
    fun showNoticeDialog(): Boolean

    fun showPause(restartVisible: Boolean) = showPauseDialog(restartVisible)

    /** The activity raises the pause dialog again after it was paused (MainActivity). */
    fun onInvokeDialog(restartVisible: Boolean) = showPauseDialog(restartVisible)

    /** The dialogs over the game the activity checks: the cleared result, the pause menu, the settings. */
    val resultDialog: AbstractDialog
    val menuDialog: AbstractDialog
    val settingsDialog: AbstractDialog

    fun showMenu(gameServicesUnavailable: Boolean, timerInvisible: Boolean, displayToggle: Boolean) =
        showSettingDialog(gameServicesUnavailable, timerInvisible, displayToggle)

    fun showMessage(contents: MessageDialog.Contents, message: String?) = showMessageDialog(contents, message)

    fun showGameResult(gameLevel: GameLevel, pregame: Boolean) = showReviewDialog(gameLevel, pregame)

    fun showGameOver(gameLevel: GameLevel) = showAdsWithoutContinueDialog(gameLevel)

    fun showItemShortage(item: GameItem, fromGame: Boolean) = showShopItemDialog(item, fromGame)

    fun onToolChanged(item: GameItem, fromGame: Boolean) = showShopItemDialog(item, fromGame)

    fun confirmAutoPencilMark(gameLevel: GameLevel): Boolean = showAutoPencilmarkDialog(gameLevel)

    fun confirmMistakeCheck(
        changed: Boolean,
        checkCount: Int,
        mistakeCount: Int,
        mistakeArray: BooleanArray,
        emptyArray: BooleanArray
    ): Boolean = showMistakeCheckDialog(changed, checkCount, mistakeCount, mistakeArray, emptyArray)

    fun confirmErasePencilmarks(x: Int, y: Int): Boolean = showAutoRemoveCheckDialog(x, y)

    fun onPendingModeChanged(): Boolean = showNoticeDialog()

    fun onScreenClosed() = onGamePartsFrameOut()
}
