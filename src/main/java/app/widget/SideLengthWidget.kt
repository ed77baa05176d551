package app.widget

import kotlin.math.abs
import texture.Texture2

/**
 * Intended for generic items whose base width is specified with its base height or vice versa.
 */
open class SideLengthWidget : Widget {
    constructor(
        x: Float, y: Float,
        width: Float, height: Float,
        vararg textures: Texture2
    ) : super(x, y, width, height, *textures)

    /**
     * The first texture's ratio derives the missing side.
     */
    constructor(
        x: Float, y: Float, sizeMode: SizeMode, side_length: Float,
        vararg textures: Texture2
    ) : super(
        x, y,
        baseWidthOf(sizeMode, side_length, textures[0]), baseHeightOf(sizeMode, side_length, textures[0]),
        *textures
    ) {
        if (!textures.isNotEmpty()) {
            throw IllegalArgumentException("'Side and length' constructor was invoked in spite of having no textures.")
        }
    }

    companion object {

        /**
         * For example, in HEIGHT mode with sideLength 100 and widthRatio 0.5, the width is 50.
         * Applying abs keeps the result non-negative.
         */
        private fun baseWidthOf(
            sizeMode: SizeMode, sideLength: Float,
            texture: Texture2
        ): Float {
            return when (sizeMode) {
                SizeMode.WIDTH -> sideLength
                SizeMode.HEIGHT -> abs(texture.widthRatio * sideLength)
            }
        }

        private fun baseHeightOf(
            sizeMode: SizeMode, sideLength: Float,
            texture: Texture2
        ): Float {
            return when (sizeMode) {
                SizeMode.WIDTH -> abs(texture.heightRatio * sideLength)
                SizeMode.HEIGHT -> sideLength
            }
        }
    }
}

/** The dialogs build their widgets with the textures in one array: the same widget as the vararg form. */
fun SideLengthWidget(x: Float, y: Float, width: Float, height: Float, textures: Array<out Texture2>): SideLengthWidget =
    SideLengthWidget(x, y, width, height, *textures)

/** The side-and-length form with the textures in one array. */
fun SideLengthWidget(x: Float, y: Float, sizeMode: SizeMode, side_length: Float, textures: Array<out Texture2>): SideLengthWidget =
    SideLengthWidget(x, y, sizeMode, side_length, *textures)
