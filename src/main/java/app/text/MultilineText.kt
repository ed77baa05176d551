package app.text

import android.graphics.Typeface
import app.graphics.GlTextureRenderer
import app.locale.info.TextWrapper
import javax.microedition.khronos.opengles.GL10

/**
 * A text wrapped into lines of at most maxWidth pixels by the language's wrapper, aligned by
 * align, with lineSpacing times the line height between lines; drawn as one texture.
 */
open class MultilineText(
    text: String?,
    size: Float,
    typeface: Typeface?,
    val wrapper: TextWrapper,
    val align: TextAlign,
    maxWidth: Float,
    lineSpacing: Float
) : TextRenderer(text, size, typeface), WrappedText {

    override var maxWidth: Float = maxWidth
        set(value) {
            if (field != value) {
                field = value
                dirty.set(true)
            }
        }

    override var lineSpacing: Float = lineSpacing
        set(value) {
            if (field != value) {
                field = value
                dirty.set(true)
            }
        }

    override val language: TextWrapper
        get() = wrapper

    /** Wraps the text again for a changed maxWidth (as prepare does). */
    fun layout() = prepare()

    /**
     * Draws the text block with x at the anchor given by hAlign; vAlign places the block against
     * y as the scrolling text does (ScrollWidget.drawScrollText): BOTTOM puts its top edge at y,
     * CENTER half its height above, TOP its whole height above.
     */
    fun draw(gl: GL10, x: Float, y: Float, scaleX: Float, scaleY: Float, shadowOpacity: Float,
             hAlign: HAlign?, vAlign: VAlign?, r: Float, g: Float, b: Float, a: Float) {
        if (!uploadIfDirty(gl)) return
        val h = height * scaleY
        val top = when (vAlign ?: VAlign.CENTER) {
            VAlign.BOTTOM -> y
            VAlign.CENTER -> y + h / 2f
            VAlign.TOP -> y + h
        }
        drawAt(gl, x, top, scaleX, scaleY, shadowOpacity, hAlign, r, g, b, a)
    }

    override fun upload(gl: GL10) {
        GlTextureRenderer.uploadMultilineTextTexture(gl, this)
    }
}
