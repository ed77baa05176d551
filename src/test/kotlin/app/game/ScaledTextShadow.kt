package app.game

import android.graphics.Paint
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPaint

/**
 * Robolectric's legacy Paint measures text without regard to the text size and gives empty font metrics, so the
 * screens' size fitting loops (grow the size until the text no longer fits) would never end. Here width and height
 * grow with the size, as on a device.
 */
@Implements(Paint::class)
class ScaledTextShadow : ShadowPaint() {
    @Implementation
    override fun measureText(text: String): Float = text.length * textSize * 0.5f

    @Implementation
    override fun measureText(text: String, begin: Int, end: Int): Float = (end - begin) * textSize * 0.5f

    @Implementation
    override fun measureText(text: CharSequence, begin: Int, end: Int): Float = (end - begin) * textSize * 0.5f

    @Implementation
    override fun measureText(text: CharArray, index: Int, count: Int): Float = count * textSize * 0.5f

    @Implementation
    protected fun getFontMetrics(metrics: Paint.FontMetrics?): Float {
        metrics?.apply {
            top = -textSize; ascent = -0.9f * textSize; descent = 0.25f * textSize; bottom = 0.3f * textSize; leading = 0f
        }
        return 1.3f * textSize
    }
}
