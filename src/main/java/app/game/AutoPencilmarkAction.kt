package app.game

import app.property.ItemType
import app.screen.AppServices

class AutoPencilmarkAction(
    private val screen: GameScreen2
) : Toggleable {
    /**
     * Has side effects. The user accepted the auto pencil mark question: when the store grants the
     * item it is spent, the item effect plays, the marks are filled and the use is logged; otherwise
     * the shop of the item is shown.
     */
    override fun isEnabled(): Boolean {
        val gameLevel = screen.header.getGameLevel()
        if (AppServices.get().itemStore().useAutoPencilMark(gameLevel)) {
            screen.effectParts.playItemEffect()
            screen.gameController.applyAutoPencilMark()
            AppServices.get().itemLog().onAutoPencilMarkUsed(gameLevel)
            return true
        } else {
            screen.invokeDialogListener.onToolChanged(ItemType.AUTO_PENCILMARK, true)
            return false
        }
    }

    override fun toggle() {
        screen.resumeGameState()
    }
}
