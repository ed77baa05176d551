/*
 * Turns text into OpenGL ES 1.x textures and draws textured quads, cropped textures, flat
 * rectangles, pie sectors and sprite-sheet numbers and timers. Text is drawn with the shared
 * textPaint onto a Bitmap through the shared canvas, copied into a square power-of-two bitmap by
 * padToSquarePowerOfTwo, then uploaded by uploadBitmapTexture. The drawing methods reuse arrays
 * and direct buffers cached by length, so each returned array or buffer is overwritten by the next
 * call of the same length. The number and timer methods fill digit slots least significant first,
 * then draw them right to left through drawNumericDigit and drawCroppedTexture, which uses the OES
 * draw-texture extension.
 */
package app.graphics

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.opengl.ETC1Util
import android.opengl.GLUtils
import android.text.TextPaint
import app.error2.ErrorReporter
import logging.LogLevel
import app.text.MultilineText
import app.text.TextAlign
import app.text.TextRenderer
import texture.Texture2
import texture.TiledBitmapRes
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.opengles.GL10
import javax.microedition.khronos.opengles.GL11
import javax.microedition.khronos.opengles.GL11Ext
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Silences the lint advice to replace the Int-keyed HashMap caches below with SparseArray.
 */
@SuppressLint("UseSparseArrays")
object GlTextureRenderer {
    var enabled = false
    /** True on a Mali GPU (set when the GL surface is created). */
    var isMaliVDP = false
    /**
     * Scratch float arrays keyed by length and handed out by obtainVertexArray;
     * drawShadowedTexture, drawColoredRect and drawSector share the length-8 entry.
     */
    val floatArrayCache = HashMap<Int, FloatArray>()
    /**
     * Only key 16 is used: the per-vertex RGBA colours of drawShadowedTexture.
     */
    val cache16 = HashMap<Int, FloatArray>()
    /**
     * Only key 8 is used: the texture coordinates of drawShadowedTexture.
     */
    val cache8 = HashMap<Int, FloatArray>()
    /**
     * Scratch crop rectangle (x, y, width, height in texels) that drawCroppedTexture passes to GL
     * on each call.
     */
    val texParams = IntArray(4)
    /**
     * Direct buffers keyed by float count, filled by obtainFloatBuffer; colours and texture
     * coordinates keep their own maps below so they never share a buffer with vertices.
     */
    val vertexBufferCache = HashMap<Int, FloatBuffer>()
    val colorBufferCache = HashMap<Int, FloatBuffer>()
    val texCoordBufferCache = HashMap<Int, FloatBuffer>()
    /**
     * Per-slot digit values for the number and timer methods, keyed by slot count.
     */
    val indexArrayCache = HashMap<Int, IntArray>()
    /**
     * Per-slot advance widths, parallel to indexArrayCache entries of the same size.
     */
    val widthArrayCache = HashMap<Int, FloatArray>()

    /**
     * Shared paint; both text upload methods set its textSize and typeface, and those values stay
     * set after they return.
     */
    val textPaint = TextPaint().apply {
        isAntiAlias = true
        color = Color.WHITE
    }
    /**
     * Shared canvas that is pointed at a new bitmap with setBitmap before each drawing step.
     */
    val canvas = Canvas()
    /**
     * Source and destination rectangles that padToSquarePowerOfTwo sets to the same full-bitmap
     * bounds, so the copy is never scaled.
     */
    val srcRect = Rect()
    val dstRect = Rect()


    /**
     * Returns the same array for the same size every time, with the previous caller's values still
     * in it, so callers must write every element before use.
     */
    fun obtainVertexArray(size: Int): FloatArray {
        return floatArrayCache[size] ?: FloatArray(size).also { floatArrayCache[size] = it }
    }

    /**
     * Reuses the buffer cached for this length: clear resets position and limit, put copies every
     * element, and position(0) rewinds so GL reads from the start. The first request for a length
     * allocates through toFloatBuffer and caches the result.
     */
    fun obtainFloatBuffer(array: FloatArray): FloatBuffer {
        vertexBufferCache[array.size]?.let { buffer ->
            buffer.clear()
            buffer.put(array)
            buffer.position(0)
            return buffer
        }
        return toFloatBuffer(array).also { buffer ->
            vertexBufferCache[array.size] = buffer
        }
    }

    /**
     * GL pointer calls read direct, native-order buffers; for example 8 floats allocate 8 × 4 = 32
     * bytes.
     */
    fun toFloatBuffer(array: FloatArray): FloatBuffer {
        val buffer = ByteBuffer.allocateDirect(array.size * Float.SIZE_BYTES)
        buffer.order(ByteOrder.nativeOrder())
        val floatBuffer = buffer.asFloatBuffer()
        floatBuffer.put(array)
        floatBuffer.position(0)
        return floatBuffer
    }

    fun obtainIndexArray(size: Int): IntArray {
        return indexArrayCache[size] ?: IntArray(size).also { indexArrayCache[size] = it }
    }

    fun obtainWidthArray(size: Int): FloatArray {
        return widthArrayCache[size] ?: FloatArray(size).also { widthArrayCache[size] = it }
    }

    /**
     * Empty text or a size below 1 sets textureId to 0 and uploads nothing. The reported width and
     * height are those of the unpadded bitmap, while the texture itself is the larger power-of-two
     * square, so callers crop with width and height.
     */
    fun uploadTextTexture(gl: GL10, textRenderer: TextRenderer) {
        if (textRenderer.text.isEmpty() || textRenderer.size < 1f) {
            textRenderer.textureId = 0
            return
        }

        val text = textRenderer.text
        val font = textRenderer.typeface
        val paint = textPaint.apply {
            textSize = textRenderer.size
            typeface = font
        }

        val metrics = paint.fontMetrics
        val textWidth = paint.measureText(text)
        // fontMetrics.top is negative (above the baseline), so this is the full extent from the
        // highest ascent to the lowest descent.
        val textHeight = -metrics.top + metrics.bottom

        // Adds 5 px of margin on each side plus one pixel; a measured width of 100.4 gives 110 + 1
        // = 111 px.
        val bitmap = Bitmap.createBitmap(
            abs((textWidth + 10).toInt()) + 1,
            abs(textHeight.toInt()) + 1,
            Bitmap.Config.ARGB_8888
        )
        canvas.setBitmap(bitmap)
        // Placing the baseline at -top keeps the tallest glyphs inside row 0.
        canvas.drawText(text, 5f, -metrics.top, paint)

        textRenderer.width = bitmap.width
        textRenderer.height = bitmap.height
        textRenderer.textHeight = bitmap.height
        // The padded copy is recycled inside uploadBitmapTexture, and the next line recycles the
        // unpadded source.
        textRenderer.textureId =
            uploadBitmapTexture(gl, padToSquarePowerOfTwo(bitmap))
        bitmap.recycle()
    }


    /**
     * Same steps as uploadTextTexture, except that the text is wrapped to maxWidth and each line
     * is aligned within the widest line. It also returns texture 0 when maxWidth is below 1.
     */
    fun uploadMultilineTextTexture(gl: GL10, multiline: MultilineText) {
        if (multiline.text.isEmpty() || multiline.size < 1f || multiline.maxWidth < 1f) {
            multiline.textureId = 0
            return
        }

        val text = multiline.text
        val font = multiline.typeface
        val wrapper = multiline.wrapper
        val alignment = multiline.align
        val lineSpacing = multiline.lineSpacing

        val paint = textPaint.apply {
            textSize = multiline.size
            typeface = font
        }

        val metrics = paint.fontMetrics
        val lineHeight = -metrics.top + metrics.bottom
        // Each element of lines is drawn as its own row below.
        val lines = wrapper.wrap(text, paint, multiline.maxWidth)
        // Vertical pitch between rows; a single line keeps the plain line height whatever
        // lineSpacing is.
        val extraLineHeight = if (lines.size > 1) lineHeight * lineSpacing else lineHeight
        val lineWidths = FloatArray(lines.size)
        var maxLineWidth = 0f

        for (i in lines.indices) {
            val lineWidth = paint.measureText(lines[i])
            lineWidths[i] = lineWidth
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth
            }
        }

        // With tight spacing, the first row keeps its full height so the last row's descent is not
        // cut off. For lineHeight 20 and 3 lines, spacing 0.8 gives 20 + 2 × 16 = 52 px, and
        // spacing 1.5 gives 3 × 30 = 90 px.
        val totalTextHeight = if (lineSpacing < 1f)
            (lineHeight + (lines.size - 1) * extraLineHeight).toInt()
        else
            (lines.size * extraLineHeight).toInt()

        val horizontalPadding = 10f
        val bitmap = Bitmap.createBitmap(
            abs((maxLineWidth + horizontalPadding).toInt()) + 1,
            abs(totalTextHeight) + 1,
            Bitmap.Config.ARGB_8888
        )
        canvas.setBitmap(bitmap)

        for (i in lines.indices) {
            // Offsets inside the widest line after the 5 px margin; CENTER with maxLineWidth 100
            // and a 60 px line gives x = 5 + 20 = 25.
            val x = when (alignment) {
                TextAlign.LEFT -> 5f
                TextAlign.CENTER -> 5f + (maxLineWidth - lineWidths[i]) / 2f
                TextAlign.RIGHT -> 5f + maxLineWidth - lineWidths[i]
            }
            // textPaint is the same object as paint, because apply returns its receiver.
            canvas.drawText(lines[i], x, -metrics.top + i * extraLineHeight, textPaint)
        }

        multiline.width = bitmap.width
        multiline.height = bitmap.height
        // Unlike uploadTextTexture, textHeight here is the height of one line, not the height of
        // the whole bitmap.
        multiline.textHeight = measureTextHeight(multiline.size, multiline.typeface).toInt()
        multiline.textureId =
            uploadBitmapTexture(gl, padToSquarePowerOfTwo(bitmap))
        bitmap.recycle()
    }

    /**
     * Generates a texture name, uploads the bitmap as level 0 with linear filtering and no
     * mipmaps, and clamps at the edges. It then unbinds and returns the name, which the caller
     * owns until deleteTexture. The bitmap is recycled here, so callers must not use it
     * afterwards.
     */
    fun uploadBitmapTexture(gl: GL10, bitmap: Bitmap): Int {
        val textureIds = IntArray(1)
        gl.glGenTextures(1, textureIds, 0)
        val textureId = textureIds[0]

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId)

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0)

        gl.glTexParameterf(
            GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR.toFloat()
        )
        gl.glTexParameterf(
            GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR.toFloat()
        )
        gl.glTexParameterf(
            GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE.toFloat()
        )
        gl.glTexParameterf(
            GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE.toFloat()
        )

        // Rebinding 0 leaves no texture bound for later drawing code.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0)

        bitmap.recycle()
        return textureId
    }

    /**
     * Tries sizes 1, 2, 3, … and returns the last whole size at which both the line height and the
     * measured width fit. It returns 0 if size 1 already overflows. For empty text the width stays
     * 0, so only the height bound ends the loop.
     */
    fun fitTextSizeToBox(text: String, typeface: Typeface?, maxWidth: Float, maxHeight: Float): Float {
        val paint = TextPaint().apply {
            isAntiAlias = true
            this.typeface = typeface
        }

        var textSize = 0f
        while(true){
            textSize += 1f
            paint.textSize = textSize
            val metrics = paint.fontMetrics
            val height = -metrics.top + metrics.bottom
            val width = paint.measureText(text)
            // Exceeding either bound stops the search; the size that overflowed is one more than
            // the size returned.
            if (height > maxHeight || width > maxWidth) break
        }

        return textSize - 1f
    }

    /**
     * Same search as fitTextSizeToBox, but bounded by line height alone.
     */
    fun fitTextSizeToHeight(typeface: Typeface?, maxHeight: Float): Float {
        val paint = TextPaint().apply {
            isAntiAlias = true
            this.typeface = typeface
        }

        var textSize = 0f
        while(true){
            textSize += 1f
            paint.textSize = textSize
            val metrics = paint.fontMetrics
            val height = -metrics.top + metrics.bottom
            if (height > maxHeight) break
        }

        return textSize - 1f
    }

    /**
     * Copies the bitmap unscaled into the top-left corner of a new square bitmap whose side is a
     * power of two. For example, 111 × 29 becomes 128 × 128. The source is left untouched and the
     * shared canvas stays pointed at the new bitmap.
     */
    fun padToSquarePowerOfTwo(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        // Kotlin's indexed-set operator calls Rect.set(0, 0, width, height).
        srcRect[0, 0, width] = height
        dstRect[0, 0, width] = height

        // smallest power of two covering the larger side
        var size = 1
        // Doubling stops at the first power of two that is not smaller than the larger side; a 1 ×
        // 1 input stays at 1.
        while (size < max(width, height)) size = size shl 1
        // Sides above 2048 are only logged, and the bitmap is still created at that size.
        if (size > 2048) {
            val s = "nearestSquare outSize:" + size
            val level = LogLevel.INFO
            ErrorReporter.handler?.log(level, "Ugl", s)
        }

        val newBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(newBitmap)
        canvas.drawBitmap(bitmap, srcRect, dstRect, null)
        return newBitmap
    }

    /**
     * Uses a fresh paint so the shared textPaint's size and typeface are left unchanged; sizes
     * below 1 report 0.
     */
    fun measureTextHeight(size: Float, typeface: Typeface?): Float {
        if (size < 1f) return 0f
        val paint = TextPaint().apply {
            isAntiAlias = true
            textSize = size
            this.typeface = typeface
        }
        val metrics = paint.fontMetrics
        return -metrics.top + metrics.bottom
    }

    @Throws(IOException::class)
    fun loadEtcTexture(gl: GL10, stream: InputStream): Int {
        val textureIds = IntArray(1)
        gl.glGenTextures(1, textureIds, 0)
        val textureId = textureIds[0]

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId)
        ETC1Util.loadTexture(
            GL10.GL_TEXTURE_2D,
            0,
            0,
            GL10.GL_RGB,
            GL10.GL_UNSIGNED_SHORT_5_6_5,
            stream
        )

        gl.glTexParameterf(
            GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR.toFloat()
        )
        gl.glTexParameterf(
            GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR.toFloat()
        )
        gl.glTexParameterf(
            GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE.toFloat()
        )
        gl.glTexParameterf(
            GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE.toFloat()
        )

        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0)
        return textureId
    }

    /**
     * Unbinds first so the name being deleted is not the current binding.
     */
    fun deleteTexture(gl: GL10, textureId: Int) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0)
        gl.glDeleteTextures(1, intArrayOf(textureId), 0)
    }

    /**
     * Sets where x lies relative to the drawn number: RIGHT puts x at its right edge, CENTER at
     * its middle and LEFT at its left edge.
     */
    enum class NumericAlign {
        LEFT, CENTER, RIGHT;

        /** The alignment seen in a mirrored (right-to-left) layout. */
        fun mirrored(): NumericAlign = when (this) { LEFT -> RIGHT; CENTER -> CENTER; RIGHT -> LEFT }
    }

    /**
     * A 4 × 4 sprite sheet of numeric glyphs; baseY, baseX and digits are accepted but not stored.
     */
    class NumericFont(
        sprites: TiledBitmapRes,
        autoSize: Float,
        baseY: Float,
        baseX: FloatArray?,
        digits: String
    ) {
        val texture = sprites
        /** The digit sheet, as the dialogs hand it to their renderer to load. */
        val bitmap: TiledBitmapRes get() = texture
        val size = autoSize
        /**
         * Integer side of one grid cell in texels, since the sheet has 4 cells per row and per
         * column.
         */
        val cellSize = sprites.tileSize / 4
        /**
         * The same array object as defaultWidths, not a copy.
         */
        val digitWidths = defaultWidths
    }

    // Relative glyph widths, indexed by glyph cell in the 4x4 numeric sprite sheet
    val defaultWidths = floatArrayOf(
        1f,  // 0
        1f,  // 1
        1f,  // 2
        1f,  // 3
        1f,  // 4
        1f,  // 5
        1f,  // 6
        1f,  // 7
        1f,  // 8
        1f,  // 9
        0.5f,
        0.5f,// digit group separator
        0.6f,// time separator
        1f,
        1f,
        1f
    )

    /**
     * Draws a quad centred on (x, y), turned by rotation degrees, with per-vertex colours
     * premultiplied by alpha. The strip order is bottom-left, bottom-right, top-left, top-right.
     * srcMinX/srcMinY/srcWidth/srcHeight are passed straight through as texture coordinates.
     */
    fun drawShadowedTexture(
        gl: GL10, x: Float, y: Float, width: Float, height: Float, rotation: Float,
        textureId: Int, srcMinX: Float, srcMinY: Float, srcWidth: Float, srcHeight: Float,
        red: Float, green: Float, blue: Float, alpha: Float
    ) {
        // Returning before glPushMatrix keeps the push and pop balanced.
        if (width <= 0 || height <= 0) return

        gl.glPushMatrix()
        gl.glTranslatef(x, y, 0f)
        // Negating the angle makes a positive rotation turn opposite to GL's positive direction.
        gl.glRotatef(-1f * rotation, 0f, 0f, 1f)

        // Corner coordinates are relative to the translated origin, so the quad is centred on (x,
        // y).
        val vertexArray = obtainVertexArray(8)
        vertexArray[0] = width * -0.5f
        vertexArray[1] = height * -0.5f
        vertexArray[2] = width * 0.5f
        vertexArray[3] = vertexArray[1]
        vertexArray[4] = vertexArray[0]
        vertexArray[5] = height * 0.5f
        vertexArray[6] = vertexArray[2]
        vertexArray[7] = vertexArray[5]

        // Premultiplied colour: red 1 and alpha 0.5 give RGB channels of 0.5 and alpha 0.5 on all
        // four vertices.
        val colors = cache16[16] ?: FloatArray(16).also { cache16[16] = it }
        colors[0] = red * alpha; colors[4] = colors[0]; colors[8] = colors[0]; colors[12] =
            colors[0]
        colors[1] = green * alpha; colors[5] = colors[1]; colors[9] = colors[1]; colors[13] =
            colors[1]
        colors[2] = blue * alpha; colors[6] = colors[2]; colors[10] = colors[2]; colors[14] =
            colors[2]
        colors[3] = alpha; colors[7] = alpha; colors[11] = alpha; colors[15] = alpha

        // The bottom vertices take srcMinY + srcHeight and the top vertices take srcMinY, so the
        // texture's v direction is reversed relative to the quad's y.
        val texCoords = cache8[8] ?: FloatArray(8).also { cache8[8] = it }
        texCoords[0] = srcMinX; texCoords[1] = srcMinY + srcHeight
        texCoords[2] = srcMinX + srcWidth; texCoords[3] = texCoords[1]
        texCoords[4] = srcMinX; texCoords[5] = srcMinY
        texCoords[6] = texCoords[2]; texCoords[7] = texCoords[5]

        // Only the vertices go through obtainFloatBuffer. The texture coordinates are also 8
        // floats long, and sharing its buffer would overwrite the vertices before the draw call.
        val vertexBuffer = obtainFloatBuffer(vertexArray)

        val colorBuffer = colorBufferCache[colors.size]?.apply {
            clear()
            put(colors)
            position(0)
        } ?: toFloatBuffer(colors).also {
            colorBufferCache[colors.size] = it
        }

        val texCoordBuffer = texCoordBufferCache[texCoords.size]?.apply {
            clear()
            put(texCoords)
            position(0)
        } ?: toFloatBuffer(texCoords).also {
            texCoordBufferCache[texCoords.size] = it
        }

        // Binds the texture and points the vertex, colour and texture-coordinate arrays at the
        // filled buffers, then draws the strip.
        gl.glEnable(GL10.GL_TEXTURE_2D)
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId)
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer)
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY)
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer)
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY)
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer)
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY)
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4)
        // Only the texture-coordinate array and texturing are switched off. The colour array stays
        // enabled, which is why drawColoredRect and drawSector disable it before using glColor4f.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY)
        gl.glDisable(GL10.GL_TEXTURE_2D)
        gl.glPopMatrix()
    }

    /**
     * Converts a centre and size into edges, with y increasing upward (top = y + height / 2), then
     * delegates to drawCroppedTexture.
     */
    fun drawCroppedTextureCentered(
        gl: GL10,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        textureId: Int,
        srcX: Int,
        srcY: Int,
        srcWidth: Int,
        srcHeight: Int,
        red: Float,
        green: Float,
        blue: Float,
        alpha: Float
    ) {
        val left = x - width / 2f
        val right = x + width / 2f
        val top = y + height / 2f
        val bottom = y - height / 2f
        drawCroppedTexture(
            gl, left, top, right, bottom, textureId,
            srcX, srcY, srcWidth, srcHeight,
            red, green, blue, alpha
        )
    }

    /**
     * Like drawCroppedTextureCentered, with the crop rectangle taken from the texture's crop
     * fields.
     */
    fun drawTextureCentered(
        gl: GL10,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        textureId: Int,
        texture: Texture2,
        red: Float,
        green: Float,
        blue: Float,
        alpha: Float
    ) {
        drawCroppedTextureCentered(
            gl, x, y, width, height, textureId,
            texture.cropX, texture.cropY, texture.cropWidth, texture.cropHeight,
            red, green, blue, alpha
        )
    }

    /**
     * Draws a texel crop of the texture into a screen rectangle using the OES draw-texture
     * extension. That extension positions in window coordinates and ignores the modelview matrix,
     * so pushes or translations made elsewhere have no effect here. The casts to GL11 and GL11Ext
     * throw if the GL object lacks those interfaces.
     */
    fun drawCroppedTexture(
        gl: GL10,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        textureId: Int,
        srcX: Int,
        srcY: Int,
        srcWidth: Int,
        srcHeight: Int,
        red: Float,
        green: Float,
        blue: Float,
        alpha: Float
    ) {
        // A zero-size or inverted rectangle, such as top below bottom, draws nothing.
        if (right - left <= 0 || top - bottom <= 0) return

        gl.glEnable(GL10.GL_TEXTURE_2D)
        // The crop-rectangle parameter applies to the texture bound on unit 0.
        gl.glActiveTexture(GL10.GL_TEXTURE0)
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId)

        gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha)

        // crop rectangle is flipped vertically
        texParams[0] = srcX
        texParams[1] = srcY + srcHeight
        texParams[2] = srcWidth
        // For example, srcY 16 and srcHeight 32 give a crop that starts at row 48 and spans -32
        // rows.
        texParams[3] = -srcHeight
        (gl as GL11).glTexParameteriv(
            GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, texParams, 0
        )
        (gl as GL11Ext).glDrawTexfOES(left, bottom, 0f, right - left, top - bottom)

        // Texturing is switched off again, so drawing code that follows starts untextured.
        gl.glDisable(GL10.GL_TEXTURE_2D)
    }

    /**
     * Draws the texture's crop rectangle into edges given directly, rather than a centre and size.
     */
    fun drawTextureAtCorner(
        gl: GL10,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        textureId: Int,
        texture: Texture2,
        red: Float,
        green: Float,
        blue: Float,
        alpha: Float
    ) {
        drawCroppedTexture(
            gl, left, top, right, bottom, textureId,
            texture.cropX, texture.cropY, texture.cropWidth, texture.cropHeight,
            red, green, blue, alpha
        )
    }

    /** drawTextureAtCorner under the name the game views use. */
    fun drawTexture(
        gl: GL10, left: Float, top: Float, right: Float, bottom: Float, textureId: Int, texture: Texture2,
        red: Float, green: Float, blue: Float, alpha: Float
    ) {
        drawTextureAtCorner(gl, left, top, right, bottom, textureId, texture, red, green, blue, alpha)
    }

    /**
     * Chooses the glyph cell from the digit's grid position and draws it at full width and height,
     * centred on (x, y).
     */
    fun drawNumericDigit(
        gl: GL10,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        font: NumericFont,
        digit: Int,
        red: Float,
        green: Float,
        blue: Float,
        alpha: Float
    ) {
        val cellSize = font.cellSize
        // Cells are numbered row by row; with cellSize 32, digit 7 is column 3, row 1, which gives
        // (96, 32).
        val srcX = (digit % 4) * cellSize
        val srcY = (digit / 4) * cellSize
        val left = x - width / 2f
        val right = x + width / 2f
        val top = y + height / 2f
        val bottom = y - height / 2f
        drawCroppedTexture(
            gl, left, top, right, bottom, font.texture.textureId,
            srcX, srcY, cellSize, cellSize,
            red, green, blue, alpha
        )
    }

    /**
     * Draws a non-negative integer right to left with glyph advances from the width table. With
     * ignoreNegative set, a group separator goes in after every three digits. Negative numbers are
     * drawn as 0.
     */
    fun drawNumber(
        gl: GL10, x: Float, y: Float, width: Float, height: Float, font: NumericFont, number: Int,
        padding: Float, proportional: Boolean, align: NumericAlign, ignoreNegative: Boolean,
        red: Float, green: Float, blue: Float, alpha: Float
    ) {
        val digits = if (number < 0) 0 else number
        val widths = if (proportional) font.digitWidths else defaultWidths
        val length = digits.toString().length
        // Adds one separator slot per full group of three after the first digit; 1234567 has 7
        // digits plus 2 separators, giving 9 slots.
        val numDigits = length + if (ignoreNegative) (length - 1) / 3 else 0

        var totalWidth = 0f
        val elementWidth = width * (1f + padding)

        // Index and width arrays come from the shared caches, so only the first numDigits entries
        // belong to this call.
        val digitIndices = this.obtainIndexArray(numDigits)
        var number = digits
        // Digit handling
        val digitWidths = this.obtainWidthArray(numDigits)
        for (i in 0 until numDigits) {
            var w: Float
            // Slots 3, 7, 11, … are separators, sized by table entry 11; their digitIndices
            // entries are never read.
            if (ignoreNegative && i % 4 == 3) {
                w = widths[11] * elementWidth
            } else {
                digitIndices[i] = number % 10
                w = widths[digitIndices[i]] * elementWidth
                number /= 10
            }
            digitWidths[i] = w
            totalWidth += w
        }

        // Drawing runs leftward from xPos, so LEFT moves the start to the right end and CENTER to
        // the middle.
        var xPos = x
        when (align) {
            NumericAlign.LEFT -> xPos += totalWidth
            NumericAlign.CENTER -> xPos += totalWidth / 2f
            NumericAlign.RIGHT -> {}
        }
        // Each glyph is centred half an advance left of xPos. With width 10, padding 0.2 (advance
        // 12) and RIGHT at x = 100, the number 42 puts 2 at 94 and 4 at 82.
        for (i in 0 until numDigits) {
            val w = digitWidths[i]
            // drawSeparatorAlt draws cell column 3, row 2, which is cell 11, matching the width
            // used above.
            if (ignoreNegative && i % 4 == 3) {
                drawSeparatorAlt(
                    gl, xPos - w / 2f, y, width, height,
                    font, red, green, blue, alpha
                )
            } else {
                drawNumericDigit(
                    gl, xPos - w / 2f, y, width, height, font,
                    digitIndices[i], red, green, blue, alpha
                )
            }
            // Moving left by this slot's advance sets the right edge of the next, more
            // significant, slot.
            xPos -= w
        }
    }

    /**
     * Draws grid cell column 0, row 3 (cell 12, the time separator) centred on (x, y).
     */
    fun drawSeparator(
        gl: GL10,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        font: NumericFont,
        red: Float,
        green: Float,
        blue: Float,
        alpha: Float
    ) {
        val cellSize = font.cellSize
        val left = x - width / 2f
        val right = x + width / 2f
        val top = y + height / 2f
        val bottom = y - height / 2f
        drawCroppedTexture(
            gl, left, top, right, bottom, font.texture.textureId,
            0, cellSize * 3, cellSize, cellSize,
            red, green, blue, alpha
        )
    }

    /**
     * Draws grid cell column 3, row 2 (cell 11, the digit group separator) centred on (x, y).
     */
    fun drawSeparatorAlt(
        gl: GL10,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        font: NumericFont,
        red: Float,
        green: Float,
        blue: Float,
        alpha: Float
    ) {
        val cellSize = font.cellSize
        val left = x - width / 2f
        val right = x + width / 2f
        val top = y + height / 2f
        val bottom = y - height / 2f
        drawCroppedTexture(
            gl, left, top, right, bottom, font.texture.textureId,
            cellSize * 3, cellSize * 2, cellSize, cellSize,
            red, green, blue, alpha
        )
    }

    /**
     * Fills an untextured rectangle with one premultiplied colour. It relies on GL_TEXTURE_2D
     * already being off, as the texture-drawing methods in this object leave it.
     */
    fun drawColoredRect(
        gl: GL10,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        red: Float,
        green: Float,
        blue: Float,
        alpha: Float
    ) {
        val vertexArray = obtainVertexArray(8)
        vertexArray[0] = left
        vertexArray[1] = bottom
        vertexArray[2] = right
        vertexArray[3] = bottom
        vertexArray[4] = left
        vertexArray[5] = top
        vertexArray[6] = right
        vertexArray[7] = top

        val vertexBuffer = obtainFloatBuffer(vertexArray)
        gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha)
        // Turning the colour array off makes glColor4f apply to every vertex.
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY)
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer)
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY)
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * Fills a disc of the given radius with equal wedges, each its own triangle from the centre.
     * Wedge angles are in radians, while rotation is in degrees because it goes to glRotatef.
     */
    fun drawSector(
        gl: GL10, x: Float, y: Float, segments: Int, radius: Float,
        angleBegin: Float, angleEnd: Float, rotation: Float,
        red: Float, green: Float, blue: Float, alpha: Float
    ) {
        gl.glPushMatrix()
        gl.glTranslatef(x, y, 0f)
        gl.glRotatef(rotation, 0f, 0f, 1f)

        val vertexArray = obtainVertexArray(segments * 3 * 2)
        var index = 0
        // A wedge that is only partly inside the range is also collapsed, so the drawn arc shrinks
        // to whole wedges. With 4 segments and a range from 0 to 2, only the first quarter is
        // drawn.
        for (i in 0 until segments) {
            // 6.2831855 is 2π as a Float, so the wedges cover one full turn.
            val step = 6.2831855f / segments
            val angleStart = i * step
            val angleStop = step * (i + 1)
            // segments outside the [angleBegin, angleEnd] range collapse to the origin
            if (angleBegin <= angleStart && angleStop <= angleEnd) {
                vertexArray[index++] = 0f
                vertexArray[index++] = 0f
                vertexArray[index++] = cos(angleStart.toDouble()).toFloat() * radius + 0f
                vertexArray[index++] = sin(angleStart.toDouble()).toFloat() * radius + 0f
                vertexArray[index++] = cos(angleStop.toDouble()).toFloat() * radius + 0f
                vertexArray[index++] = sin(angleStop.toDouble()).toFloat() * radius + 0f
            } else {
                vertexArray[index++] = 0f
                vertexArray[index++] = 0f
                vertexArray[index++] = 0f
                vertexArray[index++] = 0f
                vertexArray[index++] = 0f
                vertexArray[index++] = 0f
            }
        }

        val vertexBuffer = obtainFloatBuffer(vertexArray)
        gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha)
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY)
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer)
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY)
        // Three vertices per wedge; collapsed wedges have zero area and leave no pixels.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, segments * 3)
        gl.glPopMatrix()
    }

    /**
     * Draws a time as minutes, separator and two-digit seconds, packed as one decimal number and
     * laid out like drawNumber. Negative times are drawn as 0:00.
     */
    fun drawMinutesSeconds(
        gl: GL10, x: Float, y: Float, width: Float, height: Float,
        font: NumericFont, milliseconds: Long, padding: Float, proportional: Boolean,
        align: NumericAlign, red: Float, green: Float, blue: Float, alpha: Float
    ) {
        val seconds = if (milliseconds < 0) 0L else milliseconds / 1000
        val widths = if (proportional) font.digitWidths else defaultWidths
        // The packed value is minutes × 100 + seconds: 125000 ms is 125 s, which packs to 205.
        val hundredths = 100 * (seconds / 60) + (seconds % 60)
        var numDigits = hundredths.toString().length + 1
        // One extra slot holds the separator. At least 4 slots are always used, so 0 ms still
        // shows as 0:00, and minutes above 99 add more slots.
        if (numDigits < 4) numDigits = 4
        var totalWidth = 0f
        val elementWidth = width * (1f + padding)

        val digitIndices = this.obtainIndexArray(numDigits)
        var secondsVar = hundredths
        val digitWidths = this.obtainWidthArray(numDigits)
        for (i in 0 until numDigits) {
            var w: Float
            // Slot 2 is the time separator, sized by table entry 12. For 205 the slots are 5, 0,
            // separator, 2, which draws as 2:05.
            if (i == 2) {
                w = widths[12] * elementWidth
            } else {
                digitIndices[i] = (secondsVar % 10).toInt()
                w = widths[digitIndices[i]] * elementWidth
                secondsVar /= 10
            }
            digitWidths[i] = w
            totalWidth += w
        }

        var xPos = x
        when (align) {
            NumericAlign.LEFT -> xPos += totalWidth
            NumericAlign.CENTER -> xPos += totalWidth / 2f
            NumericAlign.RIGHT -> {}
        }
        for (i in 0 until numDigits) {
            val w = digitWidths[i]
            if (i == 2) {
                drawSeparator(gl, xPos - w / 2f, y, width, height, font, red, green, blue, alpha)
            } else {
                drawNumericDigit(
                    gl, xPos - w / 2f, y, width, height, font,
                    digitIndices[i], red, green, blue, alpha
                )
            }
            xPos -= w
        }
    }

    /**
     * Same approach as drawMinutesSeconds with hours added, so two separator slots are needed.
     */
    fun drawHoursMinutesSeconds(
        gl: GL10, x: Float, y: Float, width: Float, height: Float,
        font: NumericFont, milliseconds: Long, padding: Float, proportional: Boolean,
        align: NumericAlign, red: Float, green: Float, blue: Float, alpha: Float
    ) {
        val seconds = if (milliseconds < 0) 0L else milliseconds / 1000
        val widths = if (proportional) font.digitWidths else defaultWidths
        // 3725000 ms is 3725 s, which is 1 h, 2 min, 5 s and packs to 10205.
        val totalSeconds =
            10000 * (seconds / 3600) + 100 * ((seconds / 60) % 60) + (seconds % 60)
        var numDigits = totalSeconds.toString().length + 2
        // At least 7 slots are always used, so 0 ms shows as 0:00:00. For 10205 the slots are 5,
        // 0, separator, 2, 0, separator, 1, which draws as 1:02:05.
        if (numDigits < 7) numDigits = 7
        var totalWidth = 0f
        val elementWidth = width * (1f + padding)

        val digitIndices = this.obtainIndexArray(numDigits)
        var secondsVar = totalSeconds
        val digitWidths = this.obtainWidthArray(numDigits)
        for (i in 0 until numDigits) {
            var w: Float
            if (i == 2 || i == 5) {
                w = widths[12] * elementWidth
            } else {
                digitIndices[i] = (secondsVar % 10).toInt()
                w = widths[digitIndices[i]] * elementWidth
                secondsVar /= 10
            }
            digitWidths[i] = w
            totalWidth += w
        }

        var xPos = x
        when (align) {
            NumericAlign.LEFT -> xPos += totalWidth
            NumericAlign.CENTER -> xPos += totalWidth / 2f
            NumericAlign.RIGHT -> {}
        }
        for (i in 0 until numDigits) {
            val w = digitWidths[i]
            if (i == 2 || i == 5) {
                drawSeparator(gl, xPos - w / 2f, y, width, height, font, red, green, blue, alpha)
            } else {
                drawNumericDigit(
                    gl, xPos - w / 2f, y, width, height, font,
                    digitIndices[i], red, green, blue, alpha
                )
            }
            xPos -= w
        }
    }

}
