package app.dialog

import android.content.Context
import texture.BitmapRes

/**
 * Unscaled, unmirrored scroll widget placed at the origin.
 */
abstract class ScrollWidgetBase(context: Context, horizontalThreshold: Int, verticalThreshold: Int, orientation: ScrollWidget.Orientation, vararg bitmapRes: BitmapRes) :
    ScrollWidget(context, horizontalThreshold, verticalThreshold, 0f, 1.0f, false, orientation, *bitmapRes) {
    init {
        originX = 0f
        originY = 0f
    }
}
