package app.text

import android.graphics.Typeface

/**
 * A single-line text label drawn inside a scrolling area.
 */
open class TextureLabel(text: String?, size: Float, typeface: Typeface?) : TextLabel2(text, size, typeface)
