/*
 * Told of a history change, together with its lock stage.
 */
package app.game

interface HistoryListener {
    fun onHistoryChanged(selectedIndex: GameEffectView.LockStage)
}
