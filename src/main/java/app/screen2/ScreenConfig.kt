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

}
