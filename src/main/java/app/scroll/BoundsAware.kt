package app.scroll

import app.graphics.RectF

/**
 * A part of a scrolling view that is told the visible window (in content coordinates); the view
 * draws it only while it lies inside that window.
 */
interface BoundsAware {
    var bounds: RectF

    fun isInsideBounds(): Boolean
}
