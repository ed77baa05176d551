package app.text

import android.graphics.Typeface

/**
 * A single-line text label drawn as one texture.
 */
open class TextLabel2(text: String?, size: Float, typeface: Typeface?) : TextRenderer(text, size, typeface)
