/*
 * Draws a widget as a three-slice background from the shared asset sheet, with one or more icon
 * textures centred over it and an optional text label. Every draw path goes through drawIcons or
 * drawIconAt, and each of these does nothing while the widget is disabled. drawIcons lays the
 * background, then drawBaseIcons passes on to drawIconSet for the icons. The pressed state swaps
 * the background layers and lowers the icons and the label. scale2 scales only the icons, not the
 * background.
 */
package app.render

import app.graphics.GlTextureRenderer
import app.sprites.Assets
import app.text.HAlign
import app.text.TextLabel2
import app.widget.SideLengthWidget
import app.widget.SizeMode
import com.talderix.easysudoku.core.Game
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import texture.Texture2

open class IconTile : SideLengthWidget {
    /**
     * Icon scale factor, also exposed through iconScale; it multiplies both the icon width and the
     * icon height in drawIconSet.
     */
    @JvmField
    var scale2: Float = 1.0f
    /**
     * Width-to-height ratio of the first icon, used as the width of every icon relative to its
     * height.
     */
    @JvmField
    val iconSize: Float

    constructor(x: Float, y: Float, mode: SizeMode, sideLength: Float, vararg icons: Texture2) : super(x, y, mode, sideLength, *icons) {
        iconSize = abs(icons[0].aspectRatio)
    }

    /**
     * With no icon textures, iconSize falls back to 1, which gives square icons.
     */
    constructor(x: Float, y: Float, width: Float, height: Float, vararg iconTextures: Texture2) : super(x, y, width, height, *iconTextures) {
        iconSize = if (iconTextures.isNotEmpty()) abs(iconTextures[0].aspectRatio) else 1.0f
    }

    /** Scale of the icons inside the tile. */
    override var iconScale: Float
        get() = scale2
        set(value) {
            scale2 = value
        }

    /** The tile with all its icons, untinted. */
    fun draw(gl: GL10, textureId: Int, alpha: Float) {
        drawIcons(gl, textureId, 1f, 1f, 1f, alpha)
    }

    fun drawIcon(gl: GL10, textureId: Int, index: Int, alpha: Float) {
        drawIconAt(gl, textureId, index, alpha)
    }

    /** The tile with the icon at the 1-based index (0: all icons). */
    fun draw(gl: GL10, textureId: Int, index: Int, alpha: Float) {
        drawIconAt(gl, textureId, index, alpha)
    }

    /** The tile with its label, as drawGlyph. */
    fun drawWithLabel(gl: GL10, textureId: Int, red: Float, green: Float, blue: Float, alpha: Float, label: TextLabel2, shadowOpacity: Float, align: HAlign, textRed: Float, textGreen: Float, textBlue: Float, textAlpha: Float) {
        drawGlyph(gl, textureId, red, green, blue, alpha, label, shadowOpacity, align, textRed, textGreen, textBlue, textAlpha)
    }

    open fun drawIcons(gl: GL10, textureId: Int, red: Float, green: Float, blue: Float, alpha: Float) {
        if (isEnabled) {
            val currentScaledWidth = scaledWidth
            val currentScaledHeight = scaledHeight
            val scaledAlpha = this.alpha * currentScale
            val halfWidth = currentScaledWidth / 2.0f
            val leftX = centerX - halfWidth
            val halfHeight = currentScaledHeight / 2.0f
            val topY = centerY + halfHeight
            val rightX = centerX + halfWidth
            val bottomY = centerY - halfHeight
            var activeLeft: Texture2
            var activeMiddle: Texture2
            var activeRight: Texture2
            var shadowLeftCorner: Texture2
            var shadowMiddle: Texture2
            var shadowRight: Texture2
            val common = Assets.common
            val commonTextureId = common.textureId
            // Each end slice is 64/192 (one third) of the height, so a tile 96 high and 300 wide
            // gets 32-wide ends and a 236-wide stretched middle.
            val sliceSize = 64.0f * currentScaledHeight / 192.0f
            val sliceRightX = leftX + sliceSize
            val sliceLeftX = rightX - sliceSize
            val resultRed: Float
            val resultGreen: Float
            val resultBlue: Float
            // Pressed tiles use layers one and two, released tiles use layers three and four; the
            // tint arithmetic is the same in both branches.
            if (isPressed) {
                resultRed = red * scaledAlpha
                resultGreen = green * scaledAlpha
                resultBlue = blue * scaledAlpha
                activeLeft = common.layerOneLeft
                activeMiddle = common.layerOneMiddle
                activeRight = common.layerOneRight
                shadowLeftCorner = common.layerTwoLeft
                shadowMiddle = common.layerTwoMiddle
                shadowRight = common.layerTwoRight
            } else {
                resultRed = red * scaledAlpha
                resultGreen = green * scaledAlpha
                resultBlue = blue * scaledAlpha
                activeLeft = common.layerThreeLeft
                activeMiddle = common.layerThreeMiddle
                activeRight = common.layerThreeRight
                shadowLeftCorner = common.layerFourLeft
                shadowMiddle = common.layerFourMiddle
                shadowRight = common.layerFourRight
            }
            // The three tinted slices go first, then the same three slices again with scaledAlpha
            // as a grey value, so the overlay is drawn over the tinted base.
            GlTextureRenderer.drawTextureAtCorner(gl, leftX, topY, sliceRightX, bottomY, commonTextureId, activeLeft, resultRed, resultGreen, resultBlue, alpha)
            GlTextureRenderer.drawTextureAtCorner(gl, sliceRightX, topY, sliceLeftX, bottomY, commonTextureId, activeMiddle, resultRed, resultGreen, resultBlue, alpha)
            GlTextureRenderer.drawTextureAtCorner(gl, sliceLeftX, topY, rightX, bottomY, commonTextureId, activeRight, resultRed, resultGreen, resultBlue, alpha)
            GlTextureRenderer.drawTextureAtCorner(gl, leftX, topY, sliceRightX, bottomY, commonTextureId, shadowLeftCorner, scaledAlpha, scaledAlpha, scaledAlpha, alpha)
            GlTextureRenderer.drawTextureAtCorner(gl, sliceRightX, topY, sliceLeftX, bottomY, commonTextureId, shadowMiddle, scaledAlpha, scaledAlpha, scaledAlpha, alpha)
            GlTextureRenderer.drawTextureAtCorner(gl, sliceLeftX, topY, rightX, bottomY, commonTextureId, shadowRight, scaledAlpha, scaledAlpha, scaledAlpha, alpha)
            drawBaseIcons(gl, textureId, currentScaledHeight, scaledAlpha, alpha)
        }
    }

    fun drawGlyph(gl: GL10, textureId: Int, shadowRed: Float, shadowGreen: Float, shadowBlue: Float, shadowAlpha: Float, uglString: TextLabel2, textAlpha: Float, align: HAlign, textRed: Float, textGreen: Float, textBlue: Float, textAlpha2: Float) {
        if (isEnabled) {
            drawIcons(gl, textureId, shadowRed, shadowGreen, shadowBlue, shadowAlpha)
            val scaledAlpha = currentScale * alpha
            // Uses the unscaled height: a released tile of height 192 lifts its label by 10 units,
            // and a pressed one does not lift it at all.
            val offsetY = height * (if (isPressed) 0.0f else 10.0f) / 192.0f
            // Text colours are multiplied by Game.metrics.density and by scaledAlpha, so the label
            // fades together with the tile.
            uglString.draw(gl, centerX, centerY + offsetY, 1.0f, 1.0f, textAlpha, align, (textRed * Game.metrics.density) * scaledAlpha, (textGreen * Game.metrics.density) * scaledAlpha, (textBlue * Game.metrics.density) * scaledAlpha, textAlpha2)
        }
    }

    fun drawIconAt(gl: GL10, textureId: Int, index: Int, alpha: Float) {
        if (isEnabled) {
            val scaledAlpha = currentScale * this.alpha
            drawIconSet(gl, textureId, index, scaledHeight, scaledAlpha, alpha)
        }
    }

    /**
     * Draws every icon (index 0), with the alpha multiplied by Game.metrics.density.
     */
    fun drawBaseIcons(gl: GL10, textureId: Int, size: Float, alpha: Float, shadowAlpha: Float) {
        drawIconSet(gl, textureId, 0, size, alpha * Game.metrics.density, shadowAlpha)
    }

    // Index 0 draws every icon; any other index draws only the icon at index - 1.
    fun drawIconSet(gl: GL10, textureId: Int, index: Int, size: Float, alpha: Float, shadowAlpha: Float) {
        // Icons sit above centre by 15/192 of size when released and by 5/192 when pressed; at
        // size 192 that is 15 units versus 5.
        val offset = (if (isPressed) 5.0f else 15.0f) * size / 192.0f
        if (index == 0) {
            for (icon in textures) {
                // Each icon is size × scale2 high and iconSize times that wide; with size 192,
                // iconSize 1.5 and scale2 1, it is 288 by 192.
                GlTextureRenderer.drawTextureCentered(gl, centerX, centerY + offset, iconSize * size * scale2, size * scale2, textureId, icon, alpha, alpha, alpha, shadowAlpha)
            }
        } else {
            // Here index is 1-based and must not exceed the number of icons.
            val icon = (textureHolder.value as Array<Texture2>)[index - 1]
            GlTextureRenderer.drawTextureCentered(gl, centerX, centerY + offset, iconSize * size * scale2, size * scale2, textureId, icon, alpha, alpha, alpha, shadowAlpha)
        }
    }
}
