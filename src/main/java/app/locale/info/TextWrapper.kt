package app.locale.info

import android.text.TextPaint

abstract class TextWrapper(val text: String, val breakWords: Boolean) {

    /**
     * Splits s into lines whose measured width with textPaint stays within i.
     */
    abstract fun wrap(s: String, textPaint: TextPaint, i: Float): Array<String>

    override fun toString(): String {
        return this.text
    }
}
