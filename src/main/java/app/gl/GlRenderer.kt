package app.gl

import android.graphics.Typeface
import app.dialog.AbstractDialogParts

/** Text fitting for the GL dialogs. */
object GlRenderer {

    /** The largest text size at which text, set in typeface, fits width. */
    @JvmStatic
    fun fitTextScale(text: String, typeface: Typeface?, width: Float): Float =
        AbstractDialogParts.measureMaxTextSize(text, typeface, width)
}
