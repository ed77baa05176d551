package app.pattern

import app.sprites.Assets
import texture.Texture2

/**
 * The background patterns of the game screen, one per colour theme (in the order of
 * com.talderix.easysudoku.core.Game).
 */
object Patterns {
    val all: Array<Texture2>
        get() = Assets.common.let {
            arrayOf(it.pattern0, it.pattern1, it.pattern2, it.pattern3, it.pattern4, it.pattern5)
        }
}
