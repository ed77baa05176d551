/*
 * Concrete Widget that passes its centre, base size and textures on unchanged.
 */
package app.widget

import texture.Texture2

open class SimpleWidget(
    centerX: Float, centerY: Float,
    baseWidth: Float, baseHeight: Float,
    vararg textures: Texture2
) : Widget(
    centerX,
    centerY,
    baseWidth,
    baseHeight,
    *textures
)
