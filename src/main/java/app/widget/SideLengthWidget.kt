package app.widget

import kotlin.math.abs
import texture.Texture2

/**
 * Intended for generic items whose base width is specified with its base height or vice versa.
 */
open class SideLengthWidget : Widget {
    constructor(
        centerX: Float, centerY: Float,
        baseWidth: Float, baseHeight: Float,
        vararg textures: Texture2
    ) : super(centerX, centerY, baseWidth, baseHeight, *textures)

    /**
     * The first texture's ratio derives the missing side.
     */
    constructor(
        centerX: Float, centerY: Float, sizeMode: SizeMode, sideLength: Float,
        vararg textures: Texture2
    ) : super(
        centerX, centerY,
        baseWidthOf(sizeMode, sideLength, textures[0]), baseHeightOf(sizeMode, sideLength, textures[0]),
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
