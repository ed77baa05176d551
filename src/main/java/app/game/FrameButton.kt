package app.game

/**
 * How a game button is drawn for the state of what it stands for: WHITE usable, GRAY used up (a digit placed
 * gridSize times, nothing to undo or redo), RED overused (a digit placed more than gridSize times).
 */
object FrameButton {
    enum class Tint(val color: Int) {
        WHITE(0xFFFFFF),
        GRAY(0x808080),
        RED(0xFF4040)
    }
}

/** Tints the button for its state. */
fun GameButton.setStyle(style: FrameButton.Tint) {
    tint.setColor(style.color)
    setState(if (style == FrameButton.Tint.WHITE) GameButton.State.NORMAL else GameButton.State.COMPLETED)
}

/** Shows the button with another picture (on and off states of the pencil and marker buttons). */
fun GameButton.setTexture(def: GameButtonPict) = setButtonDef(def)
