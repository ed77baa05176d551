/*
 * Declares callbacks for cell selection and taps, pushing and clearing values, settings and tool
 * changes, messages, pausing and completion checks; the Boolean ones return the implementer's
 * answer.
 */
package app.screen2

import app.gamelevel.BaseSudokuCell
import app.property.ItemType

interface DialogListener {
    fun onSelect(value: BaseSudokuCell, isFirstTap: Boolean)
    fun onTap(fallThrough: Boolean, x: Int, y: Int, keyList: BooleanArray, shiftKeyList: BooleanArray): Boolean
    fun onCellTap(x: Int, y: Int): Boolean
    fun onPush(value: BaseSudokuCell)
    fun onClear()
    fun onSettingsChanged(showMistakes: Boolean, showLimitedPencilmarks: Boolean, showLines: Boolean)
    fun onMessage(mode: MessageDialog.Contents, message: String)
    fun onToolChanged(item: ItemType, enabled: Boolean)
    fun onCanEdit(value: BaseSudokuCell): Boolean
    fun onPause(canvasTouchOnly: Boolean)
    fun onCheckComplete(): Boolean
}
