package app.text

import android.graphics.Typeface
import app.locale.info.TextWrapper

/**
 * A text broken into lines no wider than maxWidth by the language's wrapper.
 */
interface WrappedText : SizedText {
    val text: String
    val typeface: Typeface?
    var maxWidth: Float
    val language: TextWrapper
    var lineSpacing: Float
}
