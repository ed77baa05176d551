package app.locale.info

import android.text.TextPaint

abstract class TextWrapper(val text: String, val rightToLeft: Boolean) {

    /**
     * Splits s into lines whose measured width with textPaint stays within maxWidth.
     */
    abstract fun wrap(s: String, textPaint: TextPaint, maxWidth: Float): Array<String>

    /** True for a right-to-left language (Arabic); dialogs lay out mirrored then. */
    val label: Boolean
        get() = rightToLeft
    val isRtl: Boolean get() = rightToLeft
    val isRightToLeft: Boolean get() = isRtl

    override fun toString(): String {
        return this.text
    }
}
