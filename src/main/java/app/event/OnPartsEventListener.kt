package app.event

import app.touch.TouchListener

/**
 * Receives a tap on a part of a screen: the part (a drawn part or one of its buttons) and a value (the cell
 * index for the board, unused for buttons).
 */
fun interface OnPartsEventListener {
    fun onEvent(parts: TouchListener, value: Int)
}
