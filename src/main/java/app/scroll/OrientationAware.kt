package app.scroll

import app.view.PagedScrollView

/**
 * A part of a scrolling view that is told the axis the view scrolls along.
 */
interface OrientationAware {
    var orientation: PagedScrollView.Orientation
}
