/*
 * Draws the chrome and content of OpenGL dialogs: the nine-piece outer frame and its shadow, soft
 * blurred panels, three-piece buttons, and text, numbers and textures placed on buttons or scroll
 * widgets. Many methods multiply the colour channels by Game.current.scale and take textures from
 * Assets.common, with Config.alpha as the opacity. When AbstractDialog.mirrored is set, absolute x
 * positions are reflected across mirrorWidth, offsets from a button's centre are negated, and
 * alignments are mirrored; the scroll-widget methods also require mirrored2. Button content is
 * lifted by getButtonScale, so it sits higher on a released button than on a pressed one. Many
 * short members only forward to AbstractDialogParts methods under the names the dialogs call.
 */
package app.screen2

import android.content.Context
import app.dialog.AbstractDialog
import app.dialog.AbstractDialogParts
import app.graphics.GlTextureRenderer
import app.graphics.GlTextureRenderer.NumericAlign
import app.graphics.GlTextureRenderer.NumericFont
import app.sprites.Assets
import app.text.HAlign
import app.text.TextBox
import app.text.TextLabel
import app.text.TextLabel2
import app.text.TextureLabel
import app.text.VAlign
import app.widget.SideLengthWidget
import app.widget.SimpleWidget
import app.widget.Widget
import app.dialog.Config
import com.talderix.easysudoku.core.Game
import render.config.GraphicsConfig
import javax.microedition.khronos.opengles.GL10
import texture.BitmapRes
import texture.Texture2

/**
 * Keeps the view size and the frame margins that drawFrame uses to inset its border; the secondary
 * constructor sets both margins to zero.
 */
abstract class GlButtonRenderer(
    context: Context,
    width: Int,
    height: Int,
    val viewWidth: Float,
    val viewHeight: Float,
    orientation: Float,
    val marginX: Float,
    val marginY: Float,
    vararg bitmapRes: BitmapRes
) : AbstractDialogParts(context, width, height, viewWidth, viewHeight, orientation, *bitmapRes) {
    /**
     * When true, drawFrame skips the base-class drawing but still draws the border and shadow
     * pieces.
     */
    var hidden = false
    /**
     * Draws a sub-rectangle of a texture sheet as a quad centred on (x, y), tinted by
     * Game.current.scale.
     */
    open fun drawTexture2(gl: GL10, x: Float, y: Float, width: Float, height: Float, texId: Int, src: Texture2, red: Float, green: Float, blue: Float, alpha: Float) {
        val scale = Game.current.scale
        val txX = src.x
        val txY = src.y
        val txWidth = src.width
        val txHeight = src.height
        val left = x - width / 2.0f
        val bottom = y - height / 2.0f
        val right = left + width
        val mirrored = AbstractDialog.mirrored
        // Mirroring reflects both edges and swaps them so that left stays less than right. With
        // mirrorWidth 720 and edges 100..200, l2 is 520 and r2 is 620.
        val l2 = if (mirrored) mirrorWidth - right else left
        val r2 = if (mirrored) mirrorWidth - left else right
        // The top edge (bottom + height) is passed before the bottom edge.
        drawRectQuad(gl, l2, bottom + height, r2, bottom, texId, txX, txY, txWidth, txHeight, red * scale, green * scale, blue * scale, alpha)
    }

    /**
     * Draws num with the digit sheet at an offset (x, y) from a button's centre, scaled by the
     * button's width and height ratios, and converts the result to screen units. Nothing is drawn
     * for a disabled button.
     */
    open fun drawButtonNumber(gl: GL10, uglButton: SideLengthWidget, x: Float, y: Float, maxWidth: Float, maxHeight: Float, font: NumericFont, num: Long, align: NumericAlign?, minus: Float, r: Float, g: Float, b: Float, a: Float) {
        var x = x
        var y = y
        // The y offset is raised by the press lift, so the number moves down by half when the
        // button is pressed.
        val yOff = getButtonScale(uglButton)
        val scale = Game.current.scale
        y += yOff
        var r = r
        var g = g
        var b = b
        r *= scale
        g *= scale
        b *= scale
        val mirrored = AbstractDialog.mirrored
        if (mirrored) {
            // x is an offset from the button's centre, so it is negated rather than reflected
            // across mirrorWidth.
            x = -x
        }
        // When mirrored, the alignment is mirrored (left and right swap); no alignment centres the number.
        val align2 = (if (mirrored) align?.mirrored() else align) ?: NumericAlign.CENTER
        if (uglButton.enabled) {
            // The button centre is reflected only when the button is visible; an invisible button
            // keeps its unmirrored centre.
            val centerX = if (mirrored && uglButton.visible) mirrorWidth - uglButton.centerX else uglButton.centerX
            val widthRatio = uglButton.widthRatio
            val heightRatio = uglButton.heightRatio
            val y2 = y * heightRatio + uglButton.centerY
            // The button's current scale times its alpha dims the colour, so the number fades
            // together with the button.
            val s = uglButton.currentScale * uglButton.alpha
            r *= s
            g *= s
            b *= s
            // This member scale converts dialog units to screen units and is separate from the
            // Game.current.scale used for tinting. For example, x 0, widthRatio 1, centerX 200,
            // unit 2 and originX 10 give x3 = (0 + 200) * 2 + 10 = 410.
            val unit = this.scale
            val x3 = (x * widthRatio + centerX) * unit + originX
            val y3 = y2 * unit + originY
            val maxWidth2 = maxWidth * widthRatio * unit
            val maxHeight2 = unit * (maxHeight * heightRatio)
            if (minus != 0.0f) {
                // dimmed copy, shifted by a fraction of the height, drawn underneath
                val offset = maxHeight2 * minus
                val fade = GraphicsConfig.fadeRatio
                GlTextureRenderer.drawHoursMinutesSeconds(gl, x3 + offset, y3 - offset, maxWidth2, maxHeight2, font, num, -0.38f, false, align2, r * fade, g * fade, b * fade, a)
            }
            // The full-colour number is drawn after the offset copy, so it lies on top of that
            // copy.
            GlTextureRenderer.drawHoursMinutesSeconds(gl, x3, y3, maxWidth2, maxHeight2, font, num, -0.38f, false, align2, r, g, b, a)
        }
    }

    /**
     * Thin forwards to AbstractDialogParts: each returns whatever the base method returns.
     */
    fun getLabelWidth(label: TextLabel2): Float = measureTextWidth(label)
    fun createMultilineLabel(text: String?, fontSize: Float, typeface: android.graphics.Typeface?, language: app.locale.info.TextWrapper, align: app.text.TextAlign, maxWidth: Float, lineSpacing: Float): TextLabel =
        createTextLabel(text, fontSize, typeface, language, align, maxWidth, lineSpacing)
    /** A soft panel of w by h centred on (x, y). */
    fun drawPanel(gl: GL10, x: Float, y: Float, w: Float, h: Float) = drawBlurBox(gl, x, y, w, h)
    /**
     * True while the base class reports an animation in progress.
     */
    fun isTransitioning(): Boolean = isAnimating
    fun clickButton(widget: Widget) = onButtonClick(widget)
    /** Slides the dialog in from the given side. */
    fun startTransition(direction: animation.FrameDirection) = startFrameInDefault(direction)

    /** The lift of a button's content (getButtonScale) as a fraction of its height. */
    fun buttonScale3(widget: Widget): Float = if (widget.scaledHeight == 0f) 0f else getButtonScale(widget) / widget.scaledHeight
    /** A label drawn at (x, y) scaled by w and h. */
    fun drawStringInBox(gl: GL10, label: TextLabel2?, x: Float, y: Float, w: Float, h: Float, align: HAlign?, size: Float, r: Float, g: Float, b: Float, a: Float) =
        drawStringScaled(gl, label, x, y, w, h, align, size, r, g, b, a)

    /** A scrolling text box drawn the way drawAlbString draws a wrapped label, tinted by the theme. */
    fun drawAlbString(gl: GL10, textBox: TextBox, x: Float, y: Float, h: HAlign?, v: VAlign?, spacing: Float, r: Float, g: Float, b: Float, a: Float) {
        // k is the colour tint; the position uses the member scale together with offsetX and
        // offsetY.
        val k = Game.current.scale
        val x1 = if (AbstractDialog.mirrored) mirrorWidth - x else x
        // Horizontal alignment is mirrored along with the x position, while vertical alignment is
        // never changed.
        val h1 = if (AbstractDialog.mirrored) h?.mirror() else h
        textBox.draw(gl, offsetX + x1 * scale, offsetY + y * scale, 1f, 1f, spacing, h1, v, r * k, g * k, b * k, a)
    }

    /** The view width positions are mirrored across. */
    val virtualWidth: Float get() = mirrorWidth
    /** Whether positions are mirrored in a right-to-left layout (AbstractDialog.mirrored decides). */
    val mirrorInRtl: Boolean get() = true
    /**
     * Registers the widget through the base addButton, so a panel is handled like any other
     * button.
     */
    fun addPanel(widget: Widget) = addButton(widget)
    /** Acts as a tap on the panel's close button. */
    fun closePanel(widget: Widget) = onButtonClick(widget)
    fun buttonPressOffset(widget: Widget): Float = getButtonScale(widget)
    /**
     * Forwards the particle array, which may be null, together with its texture and alpha to the
     * base drawButtonArray.
     */
    fun drawParticles(gl: GL10, particles: Array<app.particle.Particle>?, textureId: Int, alpha: Float) = drawButtonArray(gl, particles, textureId, alpha)

    /** A bar piece from (left, top) to (right, bottom) cut from the sheet. */
    fun drawBar(gl: GL10, left: Float, top: Float, right: Float, bottom: Float, textureId: Int, texture: Texture2, r: Float, g: Float, b: Float, a: Float) =
        drawTextureSized(gl, left, top, right, bottom, textureId, texture, r, g, b, a)

    /** A button drawn with its frame-th texture layer (drawButton with a frame index). */
    fun drawButtonFrame(gl: GL10, button: SideLengthWidget, textureId: Int, frame: Int, r: Float, g: Float, b: Float, a: Float) =
        drawButton(gl, button, textureId, frame, r, g, b, a)

    /** A number on a button (drawButtonNumber). */
    fun drawButtonString(gl: GL10, button: SideLengthWidget, x: Float, y: Float, maxWidth: Float, maxHeight: Float, font: NumericFont, num: Long, align: NumericAlign?, minus: Float, r: Float, g: Float, b: Float, a: Float) =
        drawButtonNumber(gl, button, x, y, maxWidth, maxHeight, font, num, align, minus, r, g, b, a)

    /**
     * Goes through the drawButtonString override below, so the label is both lifted by
     * getButtonScale and tinted.
     */
    fun drawAlbStringOnButton(gl: GL10, label: TextLabel, button: SideLengthWidget, x: Float, y: Float, h: HAlign?, v: VAlign?, spacing: Float, r: Float, g: Float, b: Float, a: Float) =
        drawButtonString(gl, label, button, x, y, h, v, spacing, r, g, b, a)

    /** A time left (minutes and seconds) and a count, drawn with the digit sheet. */
    fun drawTimeLeft(gl: GL10, x: Float, y: Float, w: Float, h: Float, font: NumericFont, millis: Long, align: NumericAlign, gap: Float, r: Float, g: Float, b: Float, a: Float) =
        drawLongBlurFrame(gl, x, y, w, h, font, millis, align, gap, r, g, b, a)
    /**
     * Both drawTimeLeft and drawNumberString forward the same arguments to drawLongBlurFrame.
     */
    fun drawNumberString(gl: GL10, x: Float, y: Float, w: Float, h: Float, font: NumericFont, millis: Long, align: NumericAlign, gap: Float, r: Float, g: Float, b: Float, a: Float) =
        drawLongBlurFrame(gl, x, y, w, h, font, millis, align, gap, r, g, b, a)
    fun drawNumberAt(gl: GL10, x: Float, y: Float, w: Float, h: Float, font: NumericFont, number: Int, cycleBackground: Boolean, align: NumericAlign, increaseColor: Boolean, gap: Float, r: Float, g: Float, b: Float, a: Float) =
        drawBlurFrame(gl, x, y, w, h, font, number, cycleBackground, align, increaseColor, gap, r, g, b, a)

    /** The scroll widget's measuring, layout and touch helpers under the names the dialogs use. */
    fun labelWidth(label: TextLabel2): Float = measureTextWidth(label)
    /**
     * Both height measures return the wrapped height of the text box.
     */
    fun measureTextBoxHeight(textBox: TextBox): Float = measureWrappedHeight(textBox)
    fun measureLabelHeight(textBox: TextBox): Float = measureWrappedHeight(textBox)
    fun setScrollBounds(top: Float, bottom: Float, total: Float) = setContentBounds(top, bottom, total)
    fun refreshLayout() = refreshButtons()
    /**
     * The format arguments are passed on with the spread operator, so they reach getString as
     * separate values rather than as one array.
     */
    fun formatString(resId: Int, vararg formatArgs: Any?): String = getString(resId, *formatArgs)

    /** Gives a label the text size it is drawn at (its texture is made again at that size). */
    fun setLabelWidth(label: TextLabel2, textSize: Float) {
        label.size = textSize
    }

    /**
     * Draws scroll text at an absolute position with no button; see handleScrollAlbTouch for the
     * mirroring rules.
     */
    fun blindHandleAlbTouch(gl: GL10?, textBox: TextBox, textX: Float, textY: Float, hAlign: HAlign?, vAlign: VAlign?, textSize: Float, r: Float, g: Float, b: Float, a: Float): Boolean =
        handleScrollAlbTouch(gl, textBox, textX, textY, hAlign, vAlign, textSize, r, g, b, a)

    /** A spinner image turned by angle degrees. */
    fun drawSpinner(gl: GL10, x: Float, y: Float, w: Float, h: Float, angle: Int, blend: Int, texture: Texture2, r: Float, g: Float, b: Float, a: Float) =
        drawTextureRotated(gl, x, y, w, h, angle.toFloat(), blend, texture, r, g, b, a)

    /**
     * Reduces to scaledHeight * 10 / 192 for a released button and scaledHeight * 5 / 192 for a
     * pressed one. A button 192 units high lifts its content 10 units when released and 5 units
     * when pressed.
     */
    fun getButtonScale(w: Widget): Float {
        return w.scaledHeight * 64.0f / 192.0f * (if (w.isPressed) 5.0f else 10.0f) / 64.0f
    }

    /**
     * The base frame is drawn first, unless hidden is set, and the border is drawn over it as a
     * nine-piece grid inset from the view edges by marginX and marginY.
     */
    override fun drawFrame(gl: GL10) {
        if (!hidden) {
            super.drawFrame(gl)
        }
        // Blending with GL_ONE and GL_ONE_MINUS_SRC_ALPHA is the standard setup for colours
        // already multiplied by alpha; blending is switched off again at the end.
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val add = Assets.common
        val textureId = add.textureId
        val game = Game.current
        val r = game.frameRed
        val g = game.frameGreen
        val b = game.frameBlue
        val left = marginX
        val bottom = marginY
        val top = viewHeight - marginY
        val right = viewWidth - marginX
        // border thickness is 4% of the frame width
        val tab = (right - left) * .04f

        // The inner edges split the frame into three rows and three columns. With viewWidth 1000
        // and marginX 50 the frame is 900 wide, so tab is 36 and the corners are 36 by 36.
        val left2 = left + tab
        val top2 = top - tab
        val right2 = right - tab
        val bottom2 = bottom + tab

        // The frame pieces use the game's frame colour as it is, without the Game.current.scale
        // tint.
        drawTextureSized(gl, left, top, left2, top2, textureId, add.frameTopLeft, r, g, b, Config.alpha)
        drawTextureSized(gl, left2, top, right2, top2, textureId, add.frameTopCenter, r, g, b, Config.alpha)
        drawTextureSized(gl, right2, top, right, top2, textureId, add.frameTopRight, r, g, b, Config.alpha)

        drawTextureSized(gl, left, top2, left2, bottom2, textureId, add.frameMidLeft, r, g, b, Config.alpha)
        drawTextureSized(gl, left2, top2, right2, bottom2, textureId, add.frameMidCenter, r, g, b, Config.alpha)
        drawTextureSized(gl, right2, top2, right, bottom2, textureId, add.frameMidRight, r, g, b, Config.alpha)

        drawTextureSized(gl, left, bottom2, left2, bottom, textureId, add.frameBottomLeft, r, g, b, Config.alpha)
        drawTextureSized(gl, left2, bottom2, right2, bottom, textureId, add.frameBottomCenter, r, g, b, Config.alpha)
        drawTextureSized(gl, right2, bottom2, right, bottom, textureId, add.frameBottomRight, r, g, b, Config.alpha)

        // The shadow pieces are drawn over the frame in untinted white. They cover only eight
        // cells, because the middle centre cell has no shadow.
        drawTextureSized(gl, left, top, left2, top2, textureId, add.shadowTopLeft, 1.0f, 1.0f, 1.0f, Config.alpha)
        drawTextureSized(gl, left2, top, right2, top2, textureId, add.shadowTopCenter, 1.0f, 1.0f, 1.0f, Config.alpha)
        drawTextureSized(gl, right2, top, right, top2, textureId, add.shadowTopRight, 1.0f, 1.0f, 1.0f, Config.alpha)

        drawTextureSized(gl, left, top2, left2, bottom2, textureId, add.shadowMidLeft, 1.0f, 1.0f, 1.0f, Config.alpha)
        drawTextureSized(gl, right2, top2, right, bottom2, textureId, add.shadowMidRight, 1.0f, 1.0f, 1.0f, Config.alpha)

        drawTextureSized(gl, left, bottom2, left2, bottom, textureId, add.shadowBottomLeft, 1.0f, 1.0f, 1.0f, Config.alpha)
        drawTextureSized(gl, left2, bottom2, right2, bottom, textureId, add.shadowBottomCenter, 1.0f, 1.0f, 1.0f, Config.alpha)
        drawTextureSized(gl, right2, bottom2, right, bottom, textureId, add.shadowBottomRight, 1.0f, 1.0f, 1.0f, Config.alpha)
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Lifts the label by getButtonScale and tints it before the base class places it on the
     * button.
     */
    override fun drawButtonString(gl: GL10?, uglAlbString: TextLabel, uglButton: SideLengthWidget, x: Float, y: Float, h: HAlign?, v: VAlign?, spacing: Float, r: Float, g: Float, b: Float, a: Float) {
        val yOff = getButtonScale(uglButton)
        val scale = Game.current.scale
        super.drawButtonString(gl, uglAlbString, uglButton, x, y + yOff, h, v, spacing, r * scale, g * scale, b * scale, a)
    }

    /**
     * The overrides below only tint the colour channels by Game.current.scale; positions and alpha
     * pass through unchanged.
     */
    override fun drawAlbString(gl: GL10?, label: TextLabel, x: Float, y: Float, h: HAlign?, v: VAlign?, spacing: Float, r: Float, g: Float, b: Float, a: Float) {
        val scale = Game.current.scale
        super.drawAlbString(gl, label, x, y, h, v, spacing, r * scale, g * scale, b * scale, a)
    }

    override fun drawString(gl: GL10?, uglString: TextLabel2, x: Float, y: Float, align: HAlign?, spacing: Float, r: Float, g: Float, b: Float, a: Float) {
        val scale = Game.current.scale
        super.drawString(gl, uglString, x, y, align, spacing, r * scale, g * scale, b * scale, a)
    }

    /**
     * drawButtonTextures calls this override, so its layers are tinted by Game.current.scale as
     * well as by the button's fade.
     */
    override fun drawTextureAt(gl: GL10?, x: Float, y: Float, w: Float, h: Float, blend: Int, texture: Texture2, r: Float, g: Float, b: Float, a: Float) {
        val scale = Game.current.scale
        super.drawTextureAt(gl, x, y, w, h, blend, texture, r * scale, g * scale, b * scale, a)
    }


    /** A soft frame of w by h centred on (x, y), behind a row of the dialog. */
    fun drawFrame(gl: GL10, x: Float, y: Float, w: Float, h: Float) = drawBlurBox(gl, x, y, w, h)

    /**
     * Draws a nine-piece soft panel with fixed 70-unit corners. For w 300 and h 200 centred on (0,
     * 0), the middle column spans -80..80 and the middle row spans -30..30.
     */
    fun drawBlurBox(gl: GL10, x: Float, y: Float, w: Float, h: Float) {
        val add = Assets.common
        val textureId = add.textureId
        // Corners are a fixed 70 units whatever w and h are, so w and h of at least 140 keep the
        // middle row and column at a non-negative size.
        val tab = 70.0f
        val l = x - w / 2
        val r = x + w / 2
        val t = y + h / 2f
        val b = y - h / 2f
        val innerLeft = l + tab
        val innerRight = r - tab
        val innerTop = t - tab
        val innerBottom = b + tab
        // Every piece uses untinted white at 0.4 of Config.alpha.
        drawTextureSized(gl, l, t, innerLeft, innerTop, textureId, add.blurTopLeft, 1.0f, 1.0f, 1.0f, Config.alpha * 0.4f)
        drawTextureSized(gl, innerLeft, t, innerRight, innerTop, textureId, add.blurTopCenter, 1.0f, 1.0f, 1.0f, Config.alpha * 0.4f)
        drawTextureSized(gl, innerRight, t, r, innerTop, textureId, add.blurTopRight, 1.0f, 1.0f, 1.0f, Config.alpha * 0.4f)
        drawTextureSized(gl, l, innerTop, innerLeft, innerBottom, textureId, add.blurMidLeft, 1.0f, 1.0f, 1.0f, Config.alpha * 0.4f)
        drawTextureSized(gl, innerLeft, innerTop, innerRight, innerBottom, textureId, add.blurMidCenter, 1.0f, 1.0f, 1.0f, Config.alpha * 0.4f)
        drawTextureSized(gl, innerRight, innerTop, r, innerBottom, textureId, add.blurMidRight, 1.0f, 1.0f, 1.0f, Config.alpha * 0.4f)
        drawTextureSized(gl, l, innerBottom, innerLeft, b, textureId, add.blurBottomLeft, 1.0f, 1.0f, 1.0f, Config.alpha * 0.4f)
        drawTextureSized(gl, innerLeft, innerBottom, innerRight, b, textureId, add.blurBottomCenter, 1.0f, 1.0f, 1.0f, Config.alpha * 0.4f)
        drawTextureSized(gl, innerRight, innerBottom, r, b, textureId, add.blurBottomRight, 1.0f, 1.0f, 1.0f, Config.alpha * 0.4f)
    }

    /**
     * Draws a number from drawBlurFrame on a button, with the same press lift, mirroring, fade and
     * default centre alignment as drawButtonNumber.
     */
    open fun drawButtonText(gl: GL10, button: SideLengthWidget, x: Float, y: Float, width: Float, height: Float, font: NumericFont, size: Int, bright: Boolean, align: NumericAlign?, z: Boolean, numberPrefix: Float, red: Float, green: Float, blue: Float, alpha: Float) {
        var x = x
        var y = y
        val yOff = getButtonScale(button)
        val scale = Game.current.scale
        y += yOff
        var r = red
        var g = green
        var b = blue
        r *= scale
        g *= scale
        b *= scale
        val mirrored = AbstractDialog.mirrored
        if (mirrored) {
            x = -x
        }
        val align2 = (if (mirrored) align?.mirrored() else align) ?: NumericAlign.CENTER
        if (button.enabled) {
            val centerX = if (mirrored && button.visible) mirrorWidth - button.centerX else button.centerX
            val centerY = button.centerY
            val widthRatio = button.widthRatio
            val heightRatio = button.heightRatio
            // Unlike drawButtonNumber, the position and size stay in dialog units, with no
            // conversion through scale and the origin.
            val r2 = widthRatio * x + centerX
            val y2 = heightRatio * y + centerY
            val maxWidth2 = width * widthRatio
            val maxHeight2 = height * heightRatio
            val s = button.currentScale * button.alpha
            r *= s
            g *= s
            b *= s
            drawBlurFrame(gl, r2, y2, maxWidth2, maxHeight2, font, size, bright, align2, z, numberPrefix, r, g, b, alpha)
        }
    }

    /**
     * Draws a button in the game's button colour, without the Game.current.scale tint that
     * drawButtonScaled adds.
     */
    fun drawButton(gl: GL10, button: SideLengthWidget) {
        val game = Game.current
        val r = game.buttonRed
        val g = game.buttonGreen
        val b = game.buttonBlue
        drawButtonFrame(gl, button, r, g, b)
    }

    fun drawButtonScaled(gl: GL10, button: SideLengthWidget, r: Float, g: Float, b: Float) {
        val scale = Game.current.scale
        drawButtonFrame(gl, button, r * scale, g * scale, b * scale)
    }

    /**
     * Draws the tinted button frame, then one or more texture layers centred on the lifted button
     * centre. Nothing is drawn for a disabled button.
     */
    fun drawButtonTextures(gl: GL10, button: SideLengthWidget, red: Float, green: Float, blue: Float, texture: Int, texture2: Int, scale: Float) {
        if (button.enabled) {
            drawButtonScaled(gl, button, red, green, blue)
            val yOff = getButtonScale(button)
            val centerX = if (AbstractDialog.mirrored && button.visible) mirrorWidth - button.centerX else button.centerX
            val y = button.centerY + yOff
            // scale here is a size factor for the layers: 0.5 draws them at half the button's
            // scaled width and height.
            val w = button.scaledWidth * scale
            val h = button.scaledHeight * scale
            val s = button.currentScale * button.alpha
            // texture2 0 draws every layer in button.textures. Any other value is a 1-based
            // index into textureHolder.items, so 2 draws items[1].
            if (texture2 == 0) {
                for (layer in button.textures) {
                    drawTextureAt(gl, centerX, y, w, h, texture, layer, s, s, s, Config.alpha)
                }
            } else {
                drawTextureAt(gl, centerX, y, w, h, texture, button.textureHolder.items[texture2 - 1], s, s, s, Config.alpha)
            }
        }
    }

    /**
     * The highlight and gray variants pass fixed colours through drawButtonScaled, so they are
     * tinted by Game.current.scale.
     */
    fun drawButtonHighlight(gl: GL10, button: SideLengthWidget) {
        drawButtonScaled(gl, button, 0.2f, 0.7f, 0.9f)
    }

    fun drawButtonGray(gl: GL10, button: SideLengthWidget) {
        drawButtonScaled(gl, button, 0.5f, 0.6f, 0.6f)
    }

    /**
     * Draws a button as a left cap, a stretched middle and a right cap, then draws an effect layer
     * of the same three pieces over it. The pressed state selects the On set and the released
     * state selects the Off set.
     */
    fun drawButtonFrame(gl: GL10, button: SideLengthWidget, r: Float, g: Float, b: Float) {
        val add = Assets.common
        val textureId = add.textureId

        val frameOffL = add.buttonOffL
        val frameOffM = add.buttonOffM
        val frameOffR = add.buttonOffR

        val frameOffEfxL = add.buttonOffEfxL
        val frameOffEfxM = add.buttonOffEfxM
        val frameOffEfxR = add.buttonOffEfxR

        val frameOnL = add.buttonOnL
        val frameOnM = add.buttonOnM
        val frameOnR = add.buttonOnR

        val frameOnEfxL = add.buttonOnEfxL
        val frameOnEfxM = add.buttonOnEfxM
        val frameOnEfxR = add.buttonOnEfxR

        // Nothing is drawn for a disabled button.
        if (button.enabled) {
            val centerX = if (AbstractDialog.mirrored && button.visible) mirrorWidth - button.centerX else button.centerX
            val scale = button.currentScale * button.alpha
            val scaledWidth = button.scaledWidth
            val scaledHeight = button.scaledHeight
            val l = centerX - scaledWidth / 2f
            val bottom = button.centerY - scaledHeight / 2f
            val r2 = l + scaledWidth
            val t = bottom + scaledHeight
            // the end caps are a third of the button height wide
            val scaledHeight3 = scaledHeight * 0.33333334f
            val r3 = r * scale
            val g3 = g * scale
            val b3 = b * scale
            // With a scaledHeight of 90 and a scaledWidth of 300, each cap is 30 wide and the
            // middle is 240 wide.
            val l2 = l + scaledHeight3
            val r4 = r2 - scaledHeight3

            if (button.isPressed) {
                drawTextureRect(gl, l, t, l2, bottom, textureId, frameOnL, r3, g3, b3, Config.alpha)
                drawTextureRect(gl, l2, t, r4, bottom, textureId, frameOnM, r3, g3, b3, Config.alpha)
                drawTextureRect(gl, r4, t, r2, bottom, textureId, frameOnR, r3, g3, b3, Config.alpha)
                // The effect layer is tinted only by the button's fade, so its colour stays
                // neutral while the base pieces carry the colour.
                drawTextureRect(gl, l, t, l2, bottom, textureId, frameOnEfxL, scale, scale, scale, Config.alpha)
                drawTextureRect(gl, l2, t, r4, bottom, textureId, frameOnEfxM, scale, scale, scale, Config.alpha)
                drawTextureRect(gl, r4, t, r2, bottom, textureId, frameOnEfxR, scale, scale, scale, Config.alpha)
            } else {
                drawTextureRect(gl, l, t, l2, bottom, textureId, frameOffL, r3, g3, b3, Config.alpha)
                drawTextureRect(gl, l2, t, r4, bottom, textureId, frameOffM, r3, g3, b3, Config.alpha)
                drawTextureRect(gl, r4, t, r2, bottom, textureId, frameOffR, r3, g3, b3, Config.alpha)
                drawTextureRect(gl, l, t, l2, bottom, textureId, frameOffEfxL, scale, scale, scale, Config.alpha)
                drawTextureRect(gl, l2, t, r4, bottom, textureId, frameOffEfxM, scale, scale, scale, Config.alpha)
                drawTextureRect(gl, r4, t, r2, bottom, textureId, frameOffEfxR, scale, scale, scale, Config.alpha)
            }
        }
    }

    /**
     * Reflects x only when both mirror flags are set. Here Game.current.scale multiplies the bar's
     * size (w, h and tab) rather than its colour.
     */
    open fun drawBar2(gl: GL10?, x: Float, y: Float, w: Float, h: Float, tab: Float, a: Float) {
        val scale = Game.current.scale
        val x2 = if (AbstractDialog.mirrored && mirrored2) mirrorWidth - x else x
        drawScrollBar(gl, x2, y, w * scale, h * scale, tab * scale, a)
    }

    /**
     * Draws scroll text whose x is given relative to the button's centre. It returns
     * drawScrollText's result, or false when the button is disabled.
     */
    open fun handleScrollButtonTouch(gl: GL10?, uglScrollAlbString: TextBox, uglScrollButton: SimpleWidget, textX: Float, textY: Float, hAlign: HAlign?, vAlign: VAlign?, textSize: Float, r: Float, g: Float, b: Float, a: Float): Boolean {
        var textX = textX
        var hAlign: HAlign? = hAlign
        val scale = Game.current.scale
        var r = r
        var g = g
        var b = b
        var result = false
        r *= scale
        g *= scale
        b *= scale
        val enabled = uglScrollButton.enabled
        if (enabled) {
            val x = uglScrollButton.centerX
            // diff is the distance from the text to the centre. With centerX 100 and textX 130,
            // diff is -30, so textX becomes 70 when mirrored and stays 130 otherwise.
            val diff = x - textX
            val mirrored = AbstractDialog.mirrored

            if (mirrored && mirrored2) {
                textX = x + diff
            } else {
                textX = x - diff
            }

            if (mirrored && mirrored2) {
                hAlign = hAlign?.mirrored()
            }

            if (enabled) {
                // The mirrored centre minus the original gap reflects the text. With mirrorWidth
                // 720, x 100 and a mirrored textX of 70, drawX is 620 - 30 = 590, which equals 720
                // - 130.
                val drawX = (if (mirrored && mirrored2 && uglScrollButton.visible) mirrorWidth - x else x) - (x - textX)
                val widthRatio = uglScrollButton.widthRatio
                val heightRatio = uglScrollButton.heightRatio
                val alpha = uglScrollButton.currentScale * uglScrollButton.alpha
                r *= alpha
                g *= alpha
                b *= alpha
                // A null alignment becomes LEFT and BOTTOM.
                result = drawScrollText(gl, uglScrollAlbString, drawX, textY, widthRatio, heightRatio, hAlign ?: HAlign.LEFT, vAlign ?: VAlign.BOTTOM, textSize, r, g, b, a)
            }
        }
        return result
    }

    /**
     * Draws scroll text at an absolute position with width and height ratios of 1. Both mirror
     * flags must be set to reflect x across mirrorWidth and mirror the alignment.
     */
    open fun handleScrollAlbTouch(gl: GL10?, uglScrollAlbString: TextBox, textX: Float, textY: Float, hAlign: HAlign?, vAlign: VAlign?, textSize: Float, r: Float, g: Float, b: Float, a: Float): Boolean {
        val scale = Game.current.scale
        val mirrored = AbstractDialog.mirrored
        val textX2 = if (mirrored && mirrored2) mirrorWidth - textX else textX
        val hAlign2 = (if (mirrored && mirrored2) hAlign?.mirrored() else hAlign) ?: HAlign.LEFT
        return drawScrollText(gl, uglScrollAlbString, textX2, textY, 1.0f, 1.0f, hAlign2, vAlign ?: VAlign.BOTTOM, textSize, r * scale, g * scale, b * scale, a)
    }

    /**
     * Draws a texture label relative to a button's centre, using the same reflection as
     * handleScrollButtonTouch, and returns drawLabel's result, or false when the button is
     * disabled.
     */
    open fun handleScrollStringTouch(gl: GL10?, labelText: TextureLabel, button: SimpleWidget, x: Float, y: Float, align: HAlign?, z: Float, red: Float, green: Float, blue: Float, alpha: Float): Boolean {
        var textX = x
        var align: HAlign? = align
        val scale = Game.current.scale
        var r = red
        var g = green
        var b = blue
        r *= scale
        g *= scale
        b *= scale
        val x = button.centerX
        val diff = x - textX
        val mirrored = AbstractDialog.mirrored

        if (mirrored && mirrored2) {
            textX = x + diff
        } else {
            textX = x - diff
        }

        if (mirrored && mirrored2) {
            // align must be non-null whenever both mirror flags are set, because !! throws on
            // null.
            align = align!!.mirrored()
        }

        return if (button.enabled) {
            val x2 = button.centerX
            val drawX = (if (AbstractDialog.mirrored && mirrored2 && button.visible) mirrorWidth - x2 else x2) - (x2 - textX)
            val widthRatio = button.widthRatio
            val heightRatio = button.heightRatio
            val fade = button.currentScale * button.alpha
            r *= fade
            g *= fade
            b *= fade
            drawLabel(gl, labelText, drawX, y, widthRatio, heightRatio, align ?: HAlign.LEFT, z, r, g, b, alpha)
        } else {
            false
        }
    }

    /**
     * Draws a texture sub-rectangle positioned relative to a scroll button, reflected like the
     * scroll text, and sized by the button's ratios.
     */
    open fun drawScrollButton(gl: GL10, button: SimpleWidget?, x: Float, y: Float, width: Float, height: Float, texture: Int, src: Texture2, red: Float, green: Float, blue: Float, alpha: Float) {
        val scale = Game.current.scale
        var r = red
        var g = green
        var b = blue
        r *= scale
        g *= scale
        b *= scale
        val txX = src.x
        val txY = src.y
        val txWidth = src.width
        val txHeight = src.height
        // button must be non-null, because !! throws on null.
        val x2 = button!!.centerX
        val diff = x2 - x
        val mirrored = AbstractDialog.mirrored

        val x3 = if (mirrored && mirrored2) {
            x2 + diff
        } else {
            x2 - diff
        }
        if (button.enabled) {
            val x4 = if (mirrored && mirrored2 && button.visible) mirrorWidth - x2 else x2
            val x5 = x4 - (x2 - x3)
            val widthRatio = button.widthRatio
            val heightRatio = button.heightRatio
            val fade = button.currentScale * button.alpha
            drawTextureCentered(gl, x5, y, width * widthRatio, heightRatio * height, texture, txX, txY, txWidth, txHeight, r * fade, g * fade, b * fade, alpha)
        }
    }

    open fun drawScrollButtonTexture(gl: GL10?, uglScrollButton: SimpleWidget, x: Float, y: Float, w: Float, h: Float, blend: Int, texture: Texture2, r: Float, g: Float, b: Float, a: Float) {
        val scale = Game.current.scale
        var r = r
        var g = g
        var b = b
        r *= scale
        g *= scale
        b *= scale
        val txX = texture.x
        val txY = texture.y
        val txWidth = texture.width
        val txHeight = texture.height
        val mirrored = AbstractDialog.mirrored
        // x is an offset from the button's centre here, so mirroring negates it.
        val x2 = if (mirrored && mirrored2) -x else x
        if (uglScrollButton.enabled) {
            val centerX = if (mirrored && mirrored2 && uglScrollButton.visible) mirrorWidth - uglScrollButton.centerX else uglScrollButton.centerX
            val widthRatio = uglScrollButton.widthRatio
            val heightRatio = uglScrollButton.heightRatio
            val alpha = uglScrollButton.currentScale * uglScrollButton.alpha
            drawTextureCentered(gl, x2 * widthRatio + centerX, y * heightRatio + uglScrollButton.centerY, widthRatio * w, heightRatio * h, blend, txX, txY, txWidth, txHeight, r * alpha, g * alpha, alpha * b, a)
        }
    }

    /**
     * Both tinted variants draw at a scale of 1 in each direction and only apply the
     * Game.current.scale tint.
     */
    open fun drawStringTinted(gl: GL10, uglString: TextLabel2, x: Float, y: Float, align: HAlign?, spacing: Float, r: Float, g: Float, b: Float, a: Float) {
        val scale = Game.current.scale
        drawStringScaled(gl, uglString, x, y, 1.0f, 1.0f, align, spacing, r * scale, g * scale, b * scale, a)
    }

    open fun drawAlbStringTinted(gl: GL10, uglAlbString: TextLabel, x: Float, y: Float, h: HAlign?, v: VAlign?, spacing: Float, r: Float, g: Float, b: Float, a: Float) {
        val scale = Game.current.scale
        drawAlbStringScaled(gl, uglAlbString, x, y, 1.0f, 1.0f, h, v, spacing, r * scale, g * scale, b * scale, a)
    }

    /**
     * Centres the string on the button, lifted by getButtonScale.
     */
    open fun drawStringOnButton(gl: GL10, uglString: TextLabel2, uglButton: SideLengthWidget, align: HAlign?, size: Float, red: Float, green: Float, blue: Float, alpha: Float) {
        val yOff = getButtonScale(uglButton)
        val scale = Game.current.scale
        drawStringButton(gl, uglString, uglButton, 0.0f, yOff, align, size, red * scale, green * scale, blue * scale, alpha)
    }

    /**
     * sideOffset is negated and the alignment is mirrored when AbstractDialog.mirrored is set,
     * whatever mirrored2 is. align must then be non-null.
     */
    open fun drawStringOnButtonFlipped(gl: GL10, uglString: TextLabel2, uglButton: SideLengthWidget, sideOffset: Float, forwardOffset: Float, align: HAlign?, size: Float, red: Float, green: Float, blue: Float, alpha: Float) {
        val yOff = getButtonScale(uglButton)
        val scale = Game.current.scale
        val mirrored = AbstractDialog.mirrored
        val x2 = if (mirrored) -sideOffset else sideOffset
        drawStringButton(gl, uglString, uglButton, x2, forwardOffset + yOff, if (mirrored) align!!.mirrored() else align, size, red * scale, green * scale, blue * scale, alpha)
    }

    /**
     * xOffset is negated under AbstractDialog.mirrored alone, and the press lift is added to
     * yOffset.
     */
    open fun drawButtonTexture(gl: GL10, button: SideLengthWidget, xOffset: Float, yOffset: Float, width: Float, height: Float, texture: Int, src: Texture2, red: Float, green: Float, blue: Float, alpha: Float) {
        val yOff = getButtonScale(button)
        val scale = Game.current.scale
        val txX = src.x
        val txY = src.y
        val txWidth = src.width
        val txHeight = src.height
        drawButtonQuad(gl, button, if (AbstractDialog.mirrored) -xOffset else xOffset, yOffset + yOff, width, height, texture, txX, txY, txWidth, txHeight, red * scale, green * scale, blue * scale, alpha)
    }

    /**
     * Reflects x across mirrorWidth and draws using the texture's u0, v0, u1 and v1 coordinates;
     * the angle is not mirrored.
     */
    open fun drawTextureRotated(gl: GL10, x: Float, y: Float, w: Float, h: Float, angle: Float, blend: Int, texture: Texture2, r: Float, g: Float, b: Float, a: Float) {
        val scale = Game.current.scale
        val u0 = texture.u0
        val v0 = texture.v0
        val u1 = texture.u1
        val v1 = texture.v1
        drawQuad(gl, if (AbstractDialog.mirrored) mirrorWidth - x else x, y, w, h, angle, blend, u0, v0, u1, v1, r * scale, g * scale, b * scale, a)
    }

    /**
     * Builds a renderer whose frame reaches the view edges, because both margins are 0.
     */
    constructor(context: Context, width: Int, height: Int, viewWidth: Float, viewHeight: Float, orientation: Float, vararg bitmapRes: BitmapRes) : this(context, width, height, viewWidth, viewHeight, orientation, 0.0f, 0.0f, *bitmapRes)
}
