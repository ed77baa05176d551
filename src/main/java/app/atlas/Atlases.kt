package app.atlas

import app.sprites.Assets
import app.sprites.PrimaryAtlas

/**
 * The sheets the game screen draws its keypad and background from.
 */
object Atlases {
    /** The keypad's tool pictures (undo, redo, erase, pencil, number lock, the items), on the common sheet. */
    val main: PrimaryAtlas
        get() = Assets.common

    /** The background patterns behind the board, on the common sheet. */
    val background: PrimaryAtlas
        get() = Assets.common
}
