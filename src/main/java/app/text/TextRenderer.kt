package app.text

import android.graphics.Typeface
import app.graphics.GlTextureRenderer
import render.config.GraphicsConfig
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.opengles.GL10

/**
 * A text drawn as a GL texture. The texture is made from the text, size and typeface on the GL
 * thread when dirty is set (GlTextureRenderer.uploadTextTexture); width and height are those of
 * the text bitmap, textureId is 0 while no texture is held.
 */
open class TextRenderer(text: String?, size: Float, typeface: Typeface?) : SizedText {

    /** Set on every change; cleared by the draw that uploads the new texture. */
    val dirty = AtomicBoolean(true)

    open var text: String = text ?: ""
        set(value) {
            if (field != value) {
                field = value
                dirty.set(true)
            }
        }

    override var size: Float = size
        set(value) {
            if (field != value) {
                field = value
                dirty.set(true)
            }
        }

    open var typeface: Typeface? = typeface
        set(value) {
            if (field != value) {
                field = value
                dirty.set(true)
            }
        }

    /** The size under the name the dialogs use. */
    var textSize: Float
        get() = size
        set(value) {
            size = value
        }

    /** Whether the dialog shows this text now (a dialog may keep a text hidden until its time comes). */
    var visible = true

    var textureId = 0
    var width = 0
    var height = 0
    var textHeight = 0

    /** Offset in pixels of the drop shadow drawn under the text. */
    var shadowOffset: Float = size * 0.05f

    /** The object that draws this text (the text itself). */
    val renderer: TextRenderer
        get() = this

    /**
     * Draws the text with x at the anchor given by align and y at its middle, scaled by scale.
     */
    fun draw(gl: GL10, x: Float, y: Float, scale: Float, align: HAlign?,
             r: Float, g: Float, b: Float, a: Float) {
        draw(gl, x, y, scale, scale, 0f, align, r, g, b, a)
    }

    /**
     * Draws the text with x at the anchor given by align and y at its middle, the bitmap scaled by
     * scaleX and scaleY. A non-zero shadowOpacity first draws a copy shifted right and down by
     * shadowOffset times shadowOpacity, its colour dimmed by the fade ratio.
     */
    fun draw(gl: GL10, x: Float, y: Float, scaleX: Float, scaleY: Float, shadowOpacity: Float,
             align: HAlign?, r: Float, g: Float, b: Float, a: Float) {
        if (!uploadIfDirty(gl)) return
        val h = height * scaleY
        drawAt(gl, x, y + h / 2f, scaleX, scaleY, shadowOpacity, align, r, g, b, a)
    }

    /** Uploads a new texture when the text changed; false when there is nothing to draw. */
    protected fun uploadIfDirty(gl: GL10): Boolean {
        if (dirty.getAndSet(false)) {
            if (textureId != 0) GlTextureRenderer.deleteTexture(gl, textureId)
            upload(gl)
        }
        return textureId != 0
    }

    /** Draws the bitmap with its top edge at top. */
    protected fun drawAt(gl: GL10, x: Float, top: Float, scaleX: Float, scaleY: Float, shadowOpacity: Float,
                         align: HAlign?, r: Float, g: Float, b: Float, a: Float) {
        val w = width * scaleX
        val h = height * scaleY
        val left = when (align ?: HAlign.CENTER) {
            HAlign.LEFT -> x
            HAlign.CENTER -> x - w / 2f
            HAlign.RIGHT -> x - w
        }
        if (shadowOpacity != 0f) {
            val so = shadowOffset * shadowOpacity
            val sx = so * scaleX
            val sy = so * scaleY
            val f = GraphicsConfig.fadeRatio
            GlTextureRenderer.drawCroppedTexture(gl, left + sx, top - sy, left + w + sx, top - h - sy,
                textureId, 0, 0, width, height, r * f, g * f, b * f, a)
        }
        GlTextureRenderer.drawCroppedTexture(gl, left, top, left + w, top - h,
            textureId, 0, 0, width, height, r, g, b, a)
    }

    /** Lays the text out again (after a change): the next draw makes its texture anew. */
    fun prepare() {
        invalidate()
    }

    /** Makes the next draw upload the texture again. */
    fun invalidate() {
        dirty.set(true)
    }

    /** Frees the texture (as release). */
    fun recycle() {
        release()
    }

    fun dispose() {
        release()
    }

    fun update() {
        invalidate()
    }

    /** The same as update(), under the name the game's panels use. */
    fun refresh() {
        invalidate()
    }

    @JvmName("changeText")
    fun setText(text: String?) {
        this.text = text ?: ""
    }

    protected open fun upload(gl: GL10) {
        GlTextureRenderer.uploadTextTexture(gl, this)
    }

    /** Deletes the texture on the next draw by making a new one. */
    open fun release() {
        textureId = 0
        dirty.set(true)
    }

    override fun toString(): String = text
}
