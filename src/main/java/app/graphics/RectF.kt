/*
 * Mutable float rectangle whose height is measured upward: height() returns top minus bottom, so
 * top must exceed bottom for a positive value. width() returns right minus left.
 */
package app.graphics

class RectF {
    var left = 0f
    var top = 0f
    var right = 0f
    var bottom = 0f

    companion object {
        @JvmStatic
        val NONE: RectF? = null
        @JvmStatic
        val ZERO = RectF()
    }

    constructor() {
        left = 0f
        top = 0f
        right = 0f
        bottom = 0f
    }

    constructor(left: Float, top: Float, right: Float, bottom: Float) {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    /**
     * On null nothing changes and false is returned; otherwise all four edges are copied.
     */
    fun copyFrom(other: RectF?): Boolean {
        if (other == null) return false
        left = other.left
        top = other.top
        right = other.right
        bottom = other.bottom
        return true
    }

    fun height(): Float {
        return top - bottom
    }

    fun width(): Float {
        return right - left
    }
}
