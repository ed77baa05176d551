/*
 * Builds a ScrollWidget with mirrorWidth 0, scale 1, mirrored2 false and its origin at 0, 0.
 */
package app.dialog

import android.content.Context
import texture.BitmapRes

abstract class ScrollWidgetBase(context: Context, w: Int, h: Int, orientation: ScrollWidget.Orientation, toLoadAssets: Array<out BitmapRes>) :
    ScrollWidget(context, w, h, 0f, 1.0f, false, orientation, *toLoadAssets) {
    init {
        originX = 0f
        originY = 0f
    }
}
