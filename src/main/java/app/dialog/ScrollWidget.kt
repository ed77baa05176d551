/*
 * Scrolls drawn content along one axis under touch. The touch hooks record the down point, turn
 * movement past a threshold into a drag that shifts rawOffset within 0 to maxScroll, and on
 * release start a fling that onUpdate decays on each update. rawOffset is the live position
 * written by touch, fling and scrollTo, while scrollOffset is the copy that drawing and hit tests
 * read, refreshed at the start of each fling step. maxScroll starts at 0, so scrolling stays at 0
 * until setContentBounds sets the visible band and the limit. The factories, measures and draw
 * helpers convert layout units to pixels through scale and originX/originY, then crop each texture
 * to the band before drawing.
 */
package app.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import app.graphics.GlTextureRenderer
import app.locale.info.TextWrapper
import app.widget.SideLengthWidget
import app.widget.SimpleWidget
import app.text.HAlign
import app.text.SizedText
import app.text.TextAlign
import app.text.TextBox
import app.text.TextLabel
import app.text.TextLabel2
import app.text.TextRenderer
import app.text.TextureLabel
import app.text.VAlign
import app.text.WrappedText
import render.config.GraphicsConfig
import texture.BitmapRes
import texture.Texture2
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs

// Widget whose content scrolls along one axis, with drag, fling and clipped drawing
abstract class ScrollWidget(
    context: Context,
    val horizontalThreshold: Int, val verticalThreshold: Int,
    val mirrorWidth: Float,
    val scale: Float, val mirrored2: Boolean,
    val orientation: Orientation,
    vararg bitmapRes: BitmapRes,
) : ButtonScreen(context, *bitmapRes) {

    var originX: Float = 0f
    var originY: Float = 0f

    /** The origin under the names the dialogs use: screen position of the widget's (0, 0). */
    var offsetX: Float
        get() = originX
        set(value) {
            originX = value
        }
    var offsetY: Float
        get() = originY
        set(value) {
            originY = value
        }

    /** The per-frame step of the base widget: the drawn offset catches up with the live one. */
    fun updateBase() {
        scrollOffset = rawOffset
    }
    /**
     * Held in pixels, already multiplied by scale: in vertical mode originY + contentSize is the
     * top edge of the visible band and originY + viewSize is its bottom edge, used for clipping,
     * hit tests and the scroll bar.
     */
    var contentSize: Float = 0f
    var viewSize: Float = 0f
    /**
     * Upper bound for rawOffset; zero means nothing can scroll, and drawScrollBar then draws
     * nothing.
     */
    var maxScroll: Float = 0f

    @JvmField var scrollOffset: Float = 0f
    /**
     * Becomes true once a move passes the threshold; while it holds, moves scroll the content and
     * isInsideCircle rejects every point.
     */
    var dragging: Boolean = false
    /**
     * Live offset in pixels, which drags, flings and scrollTo clamp to 0..maxScroll.
     */
    var rawOffset: Float = 0f

    var touchX: Float = 0f
    var touchY: Float = 0f
    var startX: Float = 0f
    var startY: Float = 0f
    var prevX: Float = 0f
    var prevY: Float = 0f
    /**
     * System.nanoTime of the last down or move; the release velocity is measured from here.
     */
    var lastTouchTime: Long = 0L
    var flinging: Boolean = false

    /**
     * Fling speed in pixels added to rawOffset on each update, either sign.
     */
    var velocity: Float = 0f

    enum class Orientation { HORIZONTAL, VERTICAL }

    /**
     * Buttons step before the fling, and the fling step first copies rawOffset into scrollOffset.
     */
    override fun onUpdate() {
        for (button in buttons) button.update()
        applyFling()
    }

    final override fun onTouchReset() {
        dragging = false
        flinging = false
    }

    /**
     * Touching down stops a running fling, leaving the content at its current rawOffset.
     */
    final override fun onTouchDownHook(x: Float, y: Float) {
        startX = x
        startY = y
        touchX = x
        touchY = y
        lastTouchTime = System.nanoTime()
        flinging = false
    }

    final override fun onTouchUpHook(x: Float, y: Float) {
        if (dragging) {
            // delta spans from the point before the last move to the release point, while the
            // interval runs from the last move to the release. Example: 10 px over 16 ms gives 10
            // / 16,000,000 * 2,000,000 = 1.25 per update.
            val delta = when (orientation) {
                Orientation.HORIZONTAL -> x - prevX
                Orientation.VERTICAL -> y - prevY
            }
            // Velocity from the last move's nanosecond interval, capped at 150 either way
            var v = delta / (System.nanoTime() - lastTouchTime) * 2e6f
            // The negated test also caps an infinite value from a zero interval.
            if (!(abs(v) < 150f)) v = if (v > 0f) 150f else -150f
            velocity = v
            flinging = true
        }
    }

    /**
     * Before a drag starts, only the distance from the down point counts: with verticalThreshold
     * 1000 the finger must travel more than 10 px. The move that crosses the threshold only sets
     * dragging; scrolling starts with the next move, and the return value stays true from that
     * move on.
     */
    final override fun shouldCancelAll(x: Float, y: Float): Boolean {
        if (!dragging) {
            val d = when (orientation) {
                Orientation.HORIZONTAL -> abs(x - startX)
                Orientation.VERTICAL -> abs(y - startY)
            }
            val t = when (orientation) {
                Orientation.HORIZONTAL -> horizontalThreshold
                Orientation.VERTICAL -> verticalThreshold
            }
            if (d > t * 0.01f) {
                dragging = true
            }
        } else {
            val ro = rawOffset
            val delta = when (orientation) {
                Orientation.HORIZONTAL -> x - touchX
                Orientation.VERTICAL -> y - touchY
            }
            // The finger's step along the axis adds straight to the offset and the result is
            // clamped: rawOffset 40 plus a 15 px step gives 55, cut to 50 if maxScroll is 50.
            val no = delta + ro
            rawOffset = if (no < 0f) 0f else no.coerceAtMost(maxScroll)
        }
        // The touch history shifts on every move, dragging or not, so the release velocity uses
        // the latest step.
        prevX = touchX
        prevY = touchY
        touchX = x
        touchY = y
        lastTouchTime = System.nanoTime()
        return dragging
    }

    final override fun isInsideCircle(widget: SimpleWidget, pointX: Float, pointY: Float): Boolean {
        // No widget counts as hit while a drag is running, so a scroll gesture cannot also press a
        // button.
        if (dragging) return false
        var x = pointX
        var y = pointY
        when (orientation) {
            Orientation.HORIZONTAL -> {
                val t = originX + 0f
                if (x < originX || t < x) return false
                x -= scrollOffset
            }
            // Points outside the band between originY + viewSize and originY + contentSize miss;
            // inside it, scrollOffset is taken off y to give the point's place in the unscrolled
            // content.
            Orientation.VERTICAL -> {
                val t = originY + contentSize
                if (y < originY + viewSize || t < y) return false
                y -= scrollOffset
            }
        }
        // In mirrored layouts the center is reflected across mirrorWidth: with mirrorWidth 400, a
        // centerX of 100 is tested at 300.
        val cx = if (AbstractDialog.mirrored && mirrored2 && widget.visible) {
            mirrorWidth - widget.centerX
        } else widget.centerX
        // The box is the widget's base size around its center, scaled and moved by the origin:
        // with originX 0, center 100, baseWidth 40 and scale 2, left is 160 and right is 240.
        val left = originX + (cx - widget.baseWidth / 2f) * scale
        val bottom = originY + (widget.centerY - widget.baseHeight / 2f) * scale
        val right = left + widget.baseWidth * scale
        val top = bottom + widget.baseHeight * scale
        return left <= x && x <= right && bottom <= y && y <= top
    }

    /**
     * Same box as isInsideCircle, but with no drag check, no band test and no scroll shift, so the
     * point is compared with the widget's unscrolled place.
     */
    final override fun isInsideRect(widget: SideLengthWidget, x: Float, y: Float): Boolean {
        val cx = if (AbstractDialog.mirrored && mirrored2 && widget.visible) {
            mirrorWidth - widget.centerX
        } else widget.centerX
        val left = originX + (cx - widget.baseWidth / 2f) * scale
        val bottom = originY + (widget.centerY - widget.baseHeight / 2f) * scale
        val right = left + widget.baseWidth * scale
        val top = bottom + widget.baseHeight * scale
        return left <= x && x <= right && bottom <= y && y <= top
    }

    fun applyFling() {
        // scrollOffset takes the offset from before this step, so what is drawn trails rawOffset
        // by one update.
        scrollOffset = rawOffset
        if (flinging) {
            // Decay comes before the step: a fling at the 150 cap moves 135, then 121.5 and so on,
            // and stops on the 33rd update, when speed drops below 5, about 1,300 px later unless
            // it reaches an end first.
            velocity *= 0.9f
            val tentative = rawOffset + velocity
            // Reaching either end clamps the offset and ends both the fling and the drag.
            if (tentative < 0f) {
                rawOffset = 0f
                flinging = false
                dragging = false
            } else if (tentative > maxScroll) {
                rawOffset = maxScroll
                flinging = false
                dragging = false
            } else {
                rawOffset = tentative
            }
            if (abs(velocity) < 5f) {
                flinging = false
                dragging = false
            }
        }
    }

    /**
     * v is in layout units, so it is scaled first: with scale 2, v 30 gives 60, cut to maxScroll
     * if that is smaller. Both offsets change, so the jump shows on the next draw without waiting
     * for applyFling.
     */
    fun scrollTo(v: Float) {
        val x = v * scale
        rawOffset = (if (x < 0f) 0f else x).coerceAtMost(maxScroll)
        scrollOffset = rawOffset
    }

    fun setScrollRange(top: Float, bottom: Float, total: Float) {
        setContentBounds(top, bottom, total)
    }

    fun setScrollOffset(v: Float) {
        scrollTo(v)
    }

    /**
     * The visible span is top - bottom, and maxScroll is what is left of total: top 500, bottom
     * 100 and total 1000 at scale 1 give 600, and a total below 400 gives 0. If the drawn offset
     * is now past the new limit, scrollTo pulls it back; the limit is divided by scale because
     * scrollTo multiplies again.
     */
    fun setContentBounds(top: Float, bottom: Float, total: Float) {
        contentSize = top * scale
        viewSize = bottom * scale
        var max = (total - (top - bottom)) * scale
        if (max < 0f) max = 0f
        maxScroll = max
        if (scrollOffset > max) scrollTo(max / scale)
    }

    fun measureWrappedHeight(wrappedText: WrappedText): Float {
        var width = wrappedText.maxWidth
        var total = wrappedText.size
        val text = wrappedText.text
        val textPaint: TextPaint
        val wrapped: Array<String>
        val tf = wrappedText.typeface
        // Empty text, a size below 1 or a width below 1 measures as 0.
        if (text.isNotEmpty() && !(total < 1f) && !(width < 1f)) {
            textPaint = TextPaint()
            textPaint.isAntiAlias = true
            textPaint.textSize = total
            textPaint.typeface = tf
            val fm = textPaint.fontMetrics
            // total is reused to hold the line height from the font metrics, and width to hold the
            // result.
            total = -fm.top + fm.bottom
            wrapped = wrappedText.language.wrap(text, textPaint, width)
            // Spacing applies only with more than one line; the total is rounded down after adding
            // 1, then turned back into layout units. Example: line height 20, lineSpacing 1.2, 3
            // lines and scale 2 give 24 * 3 + 1 = 73 px, so 36.5.
            width = if (wrapped.size > 1) total * wrappedText.lineSpacing else total
            width = (width * wrapped.size + 1f).toInt().toFloat()
        } else {
            width = 0f
        }
        return width / scale
    }

    fun measureTextWidth(textRenderer: TextRenderer): Float {
        val text = textRenderer.text
        val size = textRenderer.size
        val tf = textRenderer.typeface
        val paint = TextPaint()
        paint.isAntiAlias = true
        paint.typeface = tf
        paint.textSize = size
        // The renderer's size is used as pixels, the way setTextSize stores it, and the width
        // comes back in layout units.
        return paint.measureText(text) / scale
    }

    fun setTextScale(sizedText: SizedText, size: Float) {
        setTextSize(sizedText, size)
    }

    fun setTextSize(sizedText: SizedText, size: Float) {
        // Stores the size in pixels; the measure helpers divide by scale to get back to layout
        // units.
        sizedText.size = size * scale
    }

    fun drawClippedTexture(gl: GL10?, x1: Float, y1: Float, x2: Float, y2: Float, tex: Int, texX: Int, texY: Int, texW: Int, texH: Int, r: Float, g: Float, b: Float, a: Float) {
        var x1o = x1
        var y1o = y1
        var x2o = x2
        var y2o = y2
        var texXo = texX
        var texYo = texY
        var texWo = texW
        var texHo = texH
        // Corners come in layout units and become pixels through origin, scale and, along the
        // scroll axis, scrollOffset; whatever lies outside the visible band is cut off, and the
        // texture's source rectangle is cut by the same share.
        when (orientation) {
            Orientation.HORIZONTAL -> {
                x1o = originX + x1 * scale + scrollOffset
                y1o = originY + y1 * scale
                x2o = originX + x2 * scale + scrollOffset
                y2o = originY + y2 * scale
                val d = x2o - x1o
                // Both horizontal clip bounds sit at originX
                val originX2 = originX + 0f
                val originX3 = originX + 0f
                val left: Float
                val right: Float
                if (x1o < originX2) {
                    texXo = ((originX2 - x1o) * texWo / d + texXo).toInt()
                    left = originX2
                } else if (x1o < originX3) {
                    return
                } else {
                    left = x1o
                }
                if (x2o > originX3) {
                    right = originX3
                } else if (x2o < originX2) {
                    return
                } else {
                    right = x2o
                }
                texWo = (texWo * (right - left) / d).toInt()
                GlTextureRenderer.drawCroppedTexture(gl!!, left, y1o, right, y2o, tex, texXo, texYo, texWo, texHo, r, g, b, a)
            }
            Orientation.VERTICAL -> {
                x1o = originX + x1 * scale
                y1o = originY + y1 * scale + scrollOffset
                x2o = originX + x2 * scale
                y2o = originY + y2 * scale + scrollOffset
                // y1 is the top edge and y2 the bottom. Example: top 120 and bottom 80 (d 40)
                // against a band from 0 to 100 cut 20 px off the top, which moves texYo by half of
                // texH and halves texHo.
                val d = y1o - y2o
                val originY2 = originY + contentSize
                val originY3 = originY + viewSize
                val top: Float
                val bottom: Float
                if (y1o > originY2) {
                    texYo = ((y1o - originY2) * texHo / d + texYo).toInt()
                    top = originY2
                } else if (y1o < originY3) {
                    return
                } else {
                    top = y1o
                }
                if (y2o < originY3) {
                    bottom = originY3
                } else if (y2o > originY2) {
                    return
                } else {
                    bottom = y2o
                }
                texHo = (texHo * (top - bottom) / d).toInt()
                GlTextureRenderer.drawCroppedTexture(gl!!, x1o, top, x2o, bottom, tex, texXo, texYo, texWo, texHo, r, g, b, a)
            }
        }
    }

    fun drawTextureCentered(gl: GL10?, x: Float, y: Float, width: Float, height: Float, tex: Int, texX: Int, texY: Int, texW: Int, texH: Int, r: Float, g: Float, b: Float, a: Float) {
        val left = x - width / 2f
        val bottom = y - height / 2f
        // Passes the top edge first, matching the top-then-bottom order of drawClippedTexture.
        drawClippedTexture(gl, left, bottom + height, left + width, bottom, tex, texX, texY, texW, texH, r, g, b, a)
    }

    fun drawClippedTextureRegion(gl: GL10?, x1: Float, y1: Float, x2: Float, y2: Float, tex: Int, texture: Texture2, r: Float, g: Float, b: Float, a: Float) {
        drawClippedTexture(gl, x1, y1, x2, y2, tex, texture.cropX, texture.cropY, texture.cropWidth, texture.cropHeight, r, g, b, a)
    }

    open fun drawTextureRegion(gl: GL10?, x1: Float, y1: Float, x2: Float, y2: Float, tex: Int, texture: Texture2, r: Float, g: Float, b: Float, a: Float) {
        drawClippedTextureRegion(gl, x1, y1, x2, y2, tex, texture, r, g, b, a)
    }

    open fun drawBar(gl: GL10?, x: Float, width: Float, r: Float, g: Float, b: Float, a: Float) {
        drawScrollBar(gl, x, width, r, g, b, a)
    }

    open fun drawTexture(gl: GL10?, x: Float, y: Float, width: Float, height: Float, tex: Int, texture: Texture2, r: Float, g: Float, b: Float, a: Float) {
        drawTextureCentered(gl, x, y, width, height, tex, texture.cropX, texture.cropY, texture.cropWidth, texture.cropHeight, r, g, b, a)
    }

    open fun drawScrollStringItem(gl: GL10?, textBox: TextBox, x: Float, y: Float, hAlign: HAlign, vAlign: VAlign, shadowOpacity: Float, r: Float, g: Float, b: Float, a: Float): Boolean {
        return drawScrollText(gl, textBox, x, y, 1f, 1f, hAlign, vAlign, shadowOpacity, r, g, b, a)
    }

    fun createTextItem(text: String?, fontSize: Float, typeface: Typeface?, language: TextWrapper, align: TextAlign, size: Float, size2: Float): TextLabel {
        // Mirrored layouts flip the alignment; fontSize and size are scaled to pixels, while size2
        // is passed as given.
        val textAlign = if (AbstractDialog.mirrored) align.mirror() else align
        return TextLabel(text, fontSize * scale, typeface, language, textAlign, size * scale, size2)
    }

    fun createSimpleLabel(text: String?, textSize: Float, typeface: Typeface?): TextLabel2 {
        return TextLabel2(text, textSize * scale, typeface)
    }

    /** The factories above under the names the dialogs use. */
    fun createTextLabel(text: String?, fontSize: Float, typeface: Typeface?, language: TextWrapper, align: TextAlign, size: Float, size2: Float): TextLabel =
        createTextItem(text, fontSize, typeface, language, align, size, size2)

    fun createTextLabel2(text: String?, fontSize: Float, typeface: Typeface?): TextLabel2 =
        createSimpleLabel(text, fontSize, typeface)

    fun createTextBox(text: String, fontSize: Float, typeface: Typeface?, language: TextWrapper, align: TextAlign, size: Float, size2: Float): TextBox =
        createScrollTextItem(text, fontSize, typeface, language, align, size, size2)

    fun createTextureLabel(text: String, fontSize: Float, typeface: Typeface?): TextureLabel =
        createLabel(text, fontSize, typeface)

    fun createScrollTextItem(text: String, fontSize: Float, typeface: Typeface?, language: TextWrapper, align: TextAlign, size: Float, size2: Float): TextBox {
        val textAlign = if (AbstractDialog.mirrored) align.mirror() else align
        return TextBox(text, fontSize * scale, typeface, language, textAlign, size * scale, size2)
    }

    fun createLabel(text: String, textSize: Float, typeface: Typeface?): TextureLabel {
        return TextureLabel(text, textSize * scale, typeface)
    }

    fun drawScrollBar(gl: GL10?, x: Float, width: Float, r: Float, g: Float, b: Float, a: Float) {
        // Nothing is drawn when the content fits.
        if (maxScroll <= 0f) return
        val range = if (orientation == Orientation.VERTICAL) contentSize - viewSize else 0f
        // The thumb length is the band height times the visible share: a band of 400 and a
        // maxScroll of 600 give ratio 0.4 and a 160 px thumb, and at scrollOffset 300 the thumb
        // sits 120 px below the band top.
        val ratio = range / (maxScroll + range)
        val barRange = range * ratio
        val barOffset = scrollOffset * ratio
        // x is the bar's centerline across the scroll axis and width is its thickness, both in
        // layout units.
        val centerX = x * scale
        val w = width * scale
        val half = w / 2f
        val left: Float
        val right: Float
        val top: Float
        val bottom: Float
        when (orientation) {
            Orientation.HORIZONTAL -> {
                left = barOffset
                right = barOffset + barRange
                top = originY + centerX + half
                bottom = originY + centerX - half
            }
            Orientation.VERTICAL -> {
                left = originX + centerX - half
                right = originX + centerX + half
                // The thumb hangs down from the band top, so a larger offset moves it lower.
                top = originY + contentSize - barOffset
                bottom = top - barRange
            }
        }
        GlTextureRenderer.drawColoredRect(gl!!, left, top, right, bottom, r, g, b, a)
    }

    fun drawLabel(gl: GL10?, label: TextLabel2, x: Float, y: Float, scaleX: Float, scaleY: Float, hAlign: HAlign, shadowOpacity: Float, r: Float, g: Float, b: Float, a: Float): Boolean {
        val x0 = originX + x * scale
        val y0 = originY + y * scale
        // The dirty flag is read and cleared in one step, so each change re-uploads once: the old
        // texture is deleted and the text is drawn into a new one. The return value tells the
        // caller whether that happened, even if no texture results.
        val uploaded = label.dirty.getAndSet(false)
        if (uploaded) {
            GlTextureRenderer.deleteTexture(gl!!, label.textureId)
            GlTextureRenderer.uploadTextTexture(gl!!, label)
        }
        if (label.textureId == 0) return uploaded
        val w = label.width * scaleX
        val h = label.height * scaleY
        var x1 = x0
        when (hAlign) {
            HAlign.LEFT -> {}
            HAlign.CENTER -> x1 -= w / 2f
            HAlign.RIGHT -> x1 -= w
        }
        // The label is centered vertically on y.
        var y1 = y0 + h / 2f
        var y2 = y1 - h
        var x2 = x1 + w
        // The shadow is drawn first, shifted right and down by shadowOffset times shadowOpacity,
        // with its color dimmed by GraphicsConfig.fadeRatio and its alpha unchanged, so the text
        // lands on top of it.
        if (shadowOpacity != 0f) {
            val so = label.shadowOffset * shadowOpacity
            val sx = so * scaleX
            val sy = so * scaleY
            val f = GraphicsConfig.fadeRatio
            drawClippedRegion(gl, x1 + sx, y1 - sy, x2 + sx, y2 - sy,
                label.textureId, label.width, label.height, r * f, g * f, b * f, a)
        }
        // The label's width and height go in as the source size that drawClippedRegion crops.
        drawClippedRegion(gl, x1, y1, x2, y2, label.textureId, label.width, label.height, r, g, b, a)
        return uploaded
    }

    /** drawScrollText at scale 1. */
    fun drawScrollText(gl: GL10?, textBox: TextBox, x: Float, y: Float, hAlign: HAlign, vAlign: VAlign, shadowOpacity: Float, r: Float, g: Float, b: Float, a: Float): Boolean =
        drawScrollText(gl, textBox, x, y, 1f, 1f, hAlign, vAlign, shadowOpacity, r, g, b, a)

    fun drawScrollText(gl: GL10?, textBox: TextBox, x: Float, y: Float, scaleX: Float, scaleY: Float, hAlign: HAlign, vAlign: VAlign, shadowOpacity: Float, r: Float, g: Float, b: Float, a: Float): Boolean {
        val x0 = originX + x * scale
        val y0 = originY + y * scale
        val uploaded = textBox.dirty.getAndSet(false)
        if (uploaded) {
            GlTextureRenderer.deleteTexture(gl!!, textBox.textureId)
            GlTextureRenderer.uploadMultilineTextTexture(gl!!, textBox)
        }
        if (textBox.textureId == 0) return uploaded
        val w = textBox.width * scaleX
        val h = textBox.height * scaleY
        var x1 = x0
        when (hAlign) {
            HAlign.LEFT -> {}
            HAlign.CENTER -> x1 -= w / 2f
            HAlign.RIGHT -> x1 -= w
        }
        var y1 = y0
        // y1 ends up as the top edge: with height 30 and y 100, CENTER spans 115 to 85 and BOTTOM
        // spans 130 to 100.
        when (vAlign) {
            VAlign.TOP -> {}
            VAlign.CENTER -> y1 += h / 2f
            VAlign.BOTTOM -> y1 += h
        }
        var x2 = x1 + w
        var y2 = y1 - h
        if (shadowOpacity != 0f) {
            val so = textBox.shadowOffset * shadowOpacity
            val sx = so * scaleX
            val sy = so * scaleY
            val f = GraphicsConfig.fadeRatio
            drawClippedRegion(gl, x1 + sx, y1 - sy, x2 + sx, y2 - sy,
                textBox.textureId, textBox.width, textBox.height, r * f, g * f, b * f, a)
        }
        drawClippedRegion(gl, x1, y1, x2, y2, textBox.textureId, textBox.width, textBox.height, r, g, b, a)
        return uploaded
    }

    /**
     * Unlike drawClippedTexture, the corners arrive already in pixels with the origin added, so
     * only scrollOffset is applied; texX and texY are the source width and height, and cx and cy
     * are where the crop starts.
     */
    fun drawClippedRegion(gl: GL10?, x1: Float, y1: Float, x2: Float, y2: Float, textureId: Int, texX: Int, texY: Int, r: Float, g: Float, b: Float, a: Float) {
        var x1c = x1
        var y1c = y1
        var x2c = x2
        var y2c = y2
        var cx = 0
        var cy = 0
        var texXc = texX
        var texYc = texY
        when (orientation) {
            Orientation.HORIZONTAL -> {
                x1c += scrollOffset
                x2c += scrollOffset
                val d = x2c - x1c
                // Both horizontal clip bounds sit at originX
                val leftClip = originX + 0f
                val rightClip = originX + 0f
                if (x1c < leftClip) {
                    cx = ((leftClip - x1c) * texXc / d).toInt()
                    x1c = leftClip
                } else if (x1c < rightClip) {
                    return
                }
                if (x2c > rightClip) {
                    x2c = rightClip
                } else if (x2c < leftClip) {
                    return
                }
                texXc = (texXc * (x2c - x1c) / d).toInt()
            }
            Orientation.VERTICAL -> {
                y1c += scrollOffset
                y2c += scrollOffset
                // Example: top 130 and bottom 90 (d 40) against a band from 0 to 110, with a
                // source height of 40, give cy 20, a top of 110 and a source height of 20.
                val d = y1c - y2c
                val osBottom = originY + contentSize
                val osTop = originY + viewSize
                if (y1c > osBottom) {
                    cy = ((y1c - osBottom) * texYc / d).toInt()
                    y1c = osBottom
                } else if (y1c < osTop) {
                    return
                }
                if (y2c < osTop) {
                    y2c = osTop
                } else if (y2c > osBottom) {
                    return
                }
                texYc = (texYc * (y1c - y2c) / d).toInt()
            }
        }
        GlTextureRenderer.drawCroppedTexture(gl!!, x1c, y1c, x2c, y2c, textureId, cx, cy, texXc, texYc, r, g, b, a)
    }
}
