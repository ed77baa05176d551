package app.screen2

import app.housead.AdItem
import app.graphics.UglBitmap
import app.text.TextBox
import app.text.TextureLabel
import app.widget.SimpleWidget

class ScreenConfig(
    val texture: AdItem,
    val font: UglBitmap,
    val shape: TextBox,
    val layout: SimpleWidget,
    val position: TextureLabel)
{
    /**
     * All start at 0, scale and alpha included, so callers must set them before use.
     */
    var alpha = 0f
    var scale = 0f
    var rotation = 0f
    var offsetX = 0f
    var offsetY = 0f

    // The house-ad dialog's names: one showcase of an advertised app (its item, picture, scrolling
    // title, play button and its label) and where the layout put it.
    val adItem: AdItem get() = texture
    val albBitmap: UglBitmap get() = font
    val scrollText: TextBox get() = shape
    val button: SimpleWidget get() = layout
    val label: TextureLabel get() = position
    var bitmapHeight: Float
        get() = alpha
        set(value) { alpha = value }
    var bitmapCenterY: Float
        get() = scale
        set(value) { scale = value }
    var labelY: Float
        get() = rotation
        set(value) { rotation = value }
    var frameHeight: Float
        get() = offsetX
        set(value) { offsetX = value }
    var frameCenterY: Float
        get() = offsetY
        set(value) { offsetY = value }
}
