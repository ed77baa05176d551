package app.text

import android.graphics.Typeface
import app.locale.info.TextWrapper

/**
 * A wrapped, multi-line text drawn inside a scrolling area.
 */
open class TextBox(
    text: String?,
    size: Float,
    typeface: Typeface?,
    wrapper: TextWrapper,
    align: TextAlign,
    maxWidth: Float,
    lineSpacing: Float
) : MultilineText(text, size, typeface, wrapper, align, maxWidth, lineSpacing)
