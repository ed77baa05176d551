package app.event

import app.dialog.AbstractDialog

/**
 * Receives a tap on a part of a screen: the part and a value (the cell index for the board, unused for buttons).
 */
fun interface OnPartsEventListener {
    fun onEvent(parts: AbstractDialog, value: Int)
}
