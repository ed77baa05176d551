/*
 * Base for OpenGL ES dialogs that slide in from or out to a screen edge over a shade covering the
 * screen. The constructor sizes the frame to fit the screen at the frame's aspect ratio and
 * centres it. startFrameInWithCount and startFrameOut arm a counted slide, and each updateFrame
 * call advances it, moving offsetX or offsetY along an eased path and telling the
 * AnimationListener when it ends. While a slide runs, pointer events and button clicks are not
 * passed on. Helpers that go through drawRectQuad, drawQuad or the scaled string methods map
 * dialog units to pixels as offset plus value times scale, so their drawing follows the sliding
 * frame; with AbstractDialog.mirrored set, several flip x about mirrorWidth.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import animation.Easing
import animation.FrameDirection
import animation.FrameState
import animation.Scrollable
import app.error2.ErrorReporter
import app.graphics.GlTextureRenderer
import app.layout.Position
import app.graphics.GlTextureRenderer.NumericAlign
import app.graphics.GlTextureRenderer.NumericFont
import app.particle.Particle
import app.widget.SideLengthWidget
import app.widget.Widget
import javax.microedition.khronos.opengles.GL10
import logging.LogLevel
import render.config.GraphicsConfig
import render.config.SizeHolder
import app.text.HAlign
import app.text.TextLabel
import app.text.TextLabel2
import app.text.VAlign
import texture.BitmapRes
import texture.Texture2 as Texture

/**
 * 带移入/移出动画和半透明背景的对话框基类。
 **/

abstract class AbstractDialogParts(
        context: Context,
        widthPixels: Int,
        heightPixels: Int,
        frameWidthInches: Float,
        frameHeightInches: Float,
        scaleOnPortrait: Float,
        vararg bitmapRes: BitmapRes
) : ScrollWidget(
        context,
        widthPixels,
        heightPixels,
        frameWidthInches,
        if (widthPixels.toFloat() / heightPixels < frameWidthInches / frameHeightInches) scaleOnPortrait * widthPixels.toFloat() * frameHeightInches / frameWidthInches / frameHeightInches else scaleOnPortrait * heightPixels / frameHeightInches,
        true,
        ScrollWidget.Orientation.VERTICAL,
        *bitmapRes
), Scrollable {

    /**
     * Size of the dialog frame in screen pixels, fixed in the constructor; the slide paths in
     * updateFrame use it to start or end the frame just past a screen edge.
     */
    val frameWidth: Float
    val frameHeight: Float
    /**
     * Counts updateFrame calls since a slide began; it starts at minus the frame offset, so a
     * positive offset delays the movement by that many calls, and the slide ends once it passes
     * frameCount.
     */
    var frameCounter: Int = 0
    var frameCount: Int = 0
    /**
     * Fraction of the slide done: frameCounter over frameCount as it stood before the last
     * increment. drawFrame also fades the shade with it.
     */
    var frameProgress: Float = 0.toFloat()
    /**
     * NONE while idle; FRAME_IN or FRAME_OUT while a slide runs, which is what isAnimating tests.
     */
    var frameState: FrameState
    var frameDirection: FrameDirection
    /**
     * Easing curves from GraphicsConfig applied to frameProgress for the slide in and the slide
     * out; the shade in drawFrame uses its own OUT_SINE curve instead.
     */
    var inEasing: Easing
    var outEasing: Easing
    /**
     * 为true时背景按1.5倍高度绘制。
     */
    var zoomed: Boolean = false
    /**
     * Told when a slide finishes; updateFrame calls it while frameState still holds the finished
     * slide's state.
     */
    var animationListener: AnimationListener? = null
    /**
     * Shade colour channels in the range 0 to 1, each taken from an Android colour int by dividing
     * its 0 to 255 channel by 255.
     */
    var r: Float
    var g: Float
    var b: Float
    var visibilityListener: VisibilityListener? = null
    /**
     * Shade opacity at rest; drawFrame multiplies it with the slide progress and the state timer's
     * progress.
     */
    var alpha: Float

    init {
        val backgroundColor = GraphicsConfig.backgroundColor
        r = Color.red(backgroundColor) / 255.0f
        g = Color.green(backgroundColor) / 255.0f
        b = Color.blue(backgroundColor) / 255.0f
        alpha = GraphicsConfig.backgroundAlpha
        frameState = FrameState.NONE
        frameDirection = FrameDirection.NONE
        inEasing = GraphicsConfig.frameInEasing
        outEasing = GraphicsConfig.frameOutEasing
        // 按屏幕与对话框的宽高比确定对话框尺寸，并居中放置
        if (widthPixels.toFloat() / heightPixels < frameWidthInches / frameHeightInches) {
            // Screen narrower than the frame's aspect, so width sets the size. Example: a 1080 by
            // 1920 screen, a 3 by 4 inch frame and scaleOnPortrait 0.9 give 0.5625 < 0.75, so
            // frameWidth = 972 and frameHeight = 972 * 4 / 3 = 1296.
            frameWidth = widthPixels * scaleOnPortrait
            frameHeight = frameWidth * frameHeightInches / frameWidthInches
        } else {
            // Screen at least as wide as the frame's aspect: height sets the size and width
            // follows the aspect ratio.
            frameHeight = heightPixels * scaleOnPortrait
            frameWidth = frameHeight * frameWidthInches / frameHeightInches
        }
        // Centres the frame; with the numbers above, offsetX = (1080 - 972) / 2 = 54 and offsetY =
        // (1920 - 1296) / 2 = 312.
        offsetX = (widthPixels - frameWidth) / 2.0f
        offsetY = (heightPixels - frameHeight) / 2.0f
        // The dialog starts hidden; startFrameInWithCount makes it visible.
        visible = false
    }

    /** Screen size in pixels the dialog lays itself out for. */
    val width: Int get() = horizontalThreshold
    /**
     * horizontalThreshold and verticalThreshold of the base widget, which the slide paths and the
     * shade use as the screen width and height.
     */
    val height: Int get() = verticalThreshold

    /** Slides the dialog in from the given screen edge. */
    fun slideIn(direction: FrameDirection) {
        startFrameInDefault(direction)
    }

    /** Slides the dialog in from the given edge. */
    open fun show(position: Position) {
        startFrameInDefault(position.direction)
    }

    /** Closes the dialog (Back or a close button), sliding it out to the given edge. */
    open fun onBackPress(position: Position) {
        startFrameOutDefault(position.direction)
    }

    override fun frameIn(direction: FrameDirection) {
        startFrameInDefault(direction)
    }

    override fun frameOut(direction: FrameDirection) {
        startFrameOutDefault(direction)
    }

    fun startFrameOutDefault(frameDirection: FrameDirection) {
        // Uses the shared frame count from SizeHolder with no start delay.
        startFrameOut(frameDirection, SizeHolder.sizes.FRAMES, 0)
    }

    @Synchronized
    fun startFrameOut(frameDirection: FrameDirection, frameCount: Int, frameOffset: Int) {
        this.frameDirection = frameDirection
        // A count of 0 or 1 starts the counter at 1, so the next updateFrame sets progress 1, puts
        // the frame at its end point and finishes; larger counts start the counter at minus the
        // offset.
        this.frameCounter = if (frameCount <= 1) 1 else 0 - frameOffset
        // Clamped to at least 1, so the division in updateFrame never divides by zero.
        this.frameCount = if (frameCount < 1) 1 else frameCount
        this.frameProgress = (if (frameCount < 1) 1 else 0).toFloat()
        // The visibility listener hears of the slide out when it starts, not when it ends.
        if (visibilityListener != null) {
            visibilityListener!!.hide()
        }
        // Set last, so updateFrame, which is synchronized on the same object, sees a fully armed
        // slide.
        this.frameState = FrameState.FRAME_OUT
    }

    override fun onPointerDown(x: Float, y: Float): Boolean {
        // While a slide runs the event is not passed on, and the result is the negation of enabled
        // instead of what the widget would return; the other three pointer handlers below follow
        // the same rule.
        return if (!isAnimating) super.onPointerDown(x, y) else !enabled
    }

    override fun onPointerMove(x: Float, y: Float): Boolean {
        return if (!isAnimating) super.onPointerMove(x, y) else !enabled
    }

    override fun onPointerUp(x: Float, y: Float): Boolean {
        return if (!isAnimating) super.onPointerUp(x, y) else !enabled
    }

    override fun onPointerCancel(x: Float, y: Float): Boolean {
        return if (!isAnimating) super.onPointerCancel(x, y) else !enabled
    }

    /**
     * Open so a subclass can change what counts as moving; the touch handlers and onButtonEnter
     * both check it.
     */
    open val isAnimating: Boolean
        get() = frameState != FrameState.NONE

    @Synchronized
    override fun updateFrame() {
        // The base update runs on every call, even when no slide is active.
        updateBase()
        if (frameState == FrameState.NONE) {
            return
        }
        // Progress is taken before the increment: with frameCount 10 and no offset the calls see
        // 0, 0.1 and so on up to 1.0, and the eleventh call finishes the slide.
        frameProgress = frameCounter / frameCount.toFloat()
        frameCounter++
        if (frameCounter < 0) {
            return
        }
        when (frameState) {
            FrameState.FRAME_IN -> {
                val progress = inEasing.ease(frameProgress)
                when (frameDirection) {
                    // Progress 0 puts the frame at height, just past the top edge, and progress 1
                    // gives (height - frameHeight) / 2, the centred spot; e.g. height 1920,
                    // frameHeight 1296 and progress 0.5 give 1920 - 1608 * 0.5 = 1116. BOTTOM
                    // starts at -frameHeight, LEFT at -frameWidth and RIGHT at width, and all end
                    // centred.
                    FrameDirection.TOP -> offsetY = (-height - frameHeight) / 2 * progress + height
                    FrameDirection.BOTTOM -> offsetY = -frameHeight + (height + frameHeight) / 2 * progress
                    FrameDirection.LEFT -> offsetX = -frameWidth + (width + frameWidth) / 2 * progress
                    FrameDirection.RIGHT -> offsetX = (-width - frameWidth) / 2 * progress + width
                    else -> logWarning("Warning. frameIoUpdate animation call " + frameState + " -> " + frameDirection)
                }
            }
            FrameState.FRAME_OUT -> {
                val progress = outEasing.ease(frameProgress)
                when (frameDirection) {
                    // Slides out reverse the slides in: each path starts centred at progress 0 and
                    // ends just past the named edge at progress 1, for TOP at (height -
                    // frameHeight) / 2 + (height + frameHeight) / 2 = height.
                    FrameDirection.TOP -> offsetY = (height - frameHeight) / 2 + (height + frameHeight) / 2 * progress
                    FrameDirection.BOTTOM -> offsetY = (height + frameHeight) / 2 * (1 - progress) - frameHeight
                    FrameDirection.LEFT -> offsetX = (width + frameWidth) / 2 * (1 - progress) - frameWidth
                    FrameDirection.RIGHT -> offsetX = (width - frameWidth) / 2 + (width + frameWidth) / 2 * progress
                    else -> logWarning("Warning. frameIoUpdate animation call " + frameState + " -> " + frameDirection)
                }
            }
            else -> logWarning("Warning. frameIoUpdate animation call " + frameState)
        }
        // Finishes on the call after progress reached 1, when the counter passes frameCount.
        if (frameCounter > frameCount) {
            if (frameState == FrameState.FRAME_IN) {
                if (animationListener != null) {
                    animationListener!!.onFrameInComplete(this)
                }
            } else if (frameState == FrameState.FRAME_OUT) {
                // Hidden before the listener runs, so the listener sees a closed dialog.
                visible = false
                if (animationListener != null) {
                    animationListener!!.onFrameOutComplete(this)
                }
            }
            // Cleared only after the listener has returned, so isAnimating is still true inside
            // the callback.
            frameState = FrameState.NONE
        }
    }

    fun logWarning(message: String) {
        // Reported only when an error handler is installed; otherwise the warning is dropped.
        ErrorReporter.handler?.report(LogLevel.WARN, "AbstractDialogParts", message)
    }

    override fun drawFrame(gl: GL10) {
        val easing = Easing.OUT_SINE
        // Shade strength: 1 at rest, eased progress while sliding in, and eased remaining progress
        // while sliding out, so the shade darkens as the dialog arrives and lightens as it leaves.
        val progress = if (frameState == FrameState.NONE) 1f else if (frameState == FrameState.FRAME_IN) easing.ease(frameProgress) else easing.ease(1 - frameProgress)
        // Also scaled by the state timer's progress: alpha 0.5 at rest with the timer at 1 gives
        // 0.5, and a timer at 0 hides the shade whatever the slide does.
        val backgroundAlpha = progress * alpha * stateMachine.progress
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA)
        // zoomed draws the shade 1.5 times the screen height from y = 0 up; the shade is drawn in
        // screen pixels, not through offset and scale, so it stays still while the frame moves.
        val viewHeight = if (zoomed) 1.5f * height else height.toFloat()
        GlTextureRenderer.drawColoredRect(gl, 0f, viewHeight, width.toFloat(), 0f, r, g, b, backgroundAlpha)
        gl.glDisable(GL10.GL_BLEND)
    }

    /** The theme's colour for the shade behind the dialog. */
    fun setThemeColor(color: Int) {
        setColor(color)
    }

    /** The sound played when a button is pushed (the feedback controller). */
    var pushSound: app.touch.Controller?
        get() = feedback
        set(value) {
            // Both names read and write the same feedback controller of the base widget.
            feedback = value
        }
    var soundEffect: app.touch.Controller?
        get() = feedback
        set(value) {
            feedback = value
        }

    /** Told when the dialog starts sliding in or out (plays the slide sound). */
    var slideSound: VisibilityListener?
        get() = visibilityListener
        set(value) {
            // Both names share visibilityListener, whose show and hide run when slides start.
            visibilityListener = value
        }
    var volumeSetting: VisibilityListener?
        get() = visibilityListener
        set(value) {
            visibilityListener = value
        }

    /** A tap on a button: reported to the listener unless the dialog is moving. */
    fun onButtonClick(view: Widget) {
        // Goes through onButtonEnter, so the animation, enabled and selected checks apply to it
        // too.
        onButtonEnter(view)
    }

    /** Acts as a tap on the button (back pressed on a dialog). */
    fun pressButton(view: Widget) = onButtonClick(view)

    /** The shade behind the dialog, under the names the countdown dialog uses. */
    var buttonColorRed: Float
        get() = r
        set(value) { r = value }
    var buttonColorGreen: Float
        get() = g
        set(value) { g = value }
    var buttonColorBlue: Float
        get() = b
        set(value) { b = value }
    var buttonColorAlpha: Float
        get() = alpha
        set(value) { alpha = value }

    /**
     * Sets only the colour channels; the shade opacity in alpha is left as it is, and the colour
     * int's own alpha is ignored.
     */
    fun setColor(backgroundColor: Int) {
        this.r = Color.red(backgroundColor) / 255.0f
        this.g = Color.green(backgroundColor) / 255.0f
        this.b = Color.blue(backgroundColor) / 255.0f
    }

    /**
     * 以默认帧数开始移入动画。
     *
     * @param frameDirection 动画方向。
     */
    fun startFrameInDefault(frameDirection: FrameDirection) {
        // Uses the shared frame count from SizeHolder with no start delay.
        startFrameInWithCount(frameDirection, SizeHolder.sizes.FRAMES, 0)
    }

    /**
     * 开始移入动画，并使对话框可见。
     * @param frameDirection      动画方向。
     * *
     * @param frameCount  移入帧数。
     * *
     * @param frameOffset  开始前延迟的帧数。
     */
    @Synchronized
    fun startFrameInWithCount(frameDirection: FrameDirection, frameCount: Int, frameOffset: Int) {
        this.frameDirection = frameDirection
        // Same counter set-up as startFrameOut: counts of 0 or 1 finish on the next update, and
        // larger counts start at minus the offset.
        this.frameCounter = if (frameCount <= 1) 1 else 0 - frameOffset
        this.frameCount = if (frameCount < 1) 1 else frameCount
        this.frameProgress = (if (frameCount < 1) 1 else 0).toFloat()
        when (frameDirection) {
            // Parks the frame a whole frame size off the left or bottom of the screen, so nothing
            // shows at the old position during a start delay, before the first eased update sets
            // the real start point. Only the axis of the slide is moved.
            FrameDirection.LEFT -> offsetX = -2 * frameWidth
            FrameDirection.RIGHT -> offsetX = -2 * frameWidth
            FrameDirection.TOP -> offsetY = -2 * frameHeight
            FrameDirection.BOTTOM -> offsetY = -2 * frameHeight
            else -> {
            }
        }
        // The listener's show runs as the slide in starts.
        if (visibilityListener != null) {
            visibilityListener!!.show()
        }
        frameState = FrameState.FRAME_IN
        // Made visible at once as the slide begins, whereas a slide out hides the dialog only when
        // it ends.
        visible = true
    }

    /**
     * 绘制按钮的纹理。
     *
     * @param uglButton 按钮。
     * *
     * @param index    为0时绘制全部纹理，否则只绘制第index张纹理。
     */
    open fun drawButton(gl: GL10, uglButton: SideLengthWidget, textureId: Int, index: Int, r: Float, g: Float, b: Float, a: Float) {
        // A disabled button draws nothing.
        if (!uglButton.enabled) {
            return
        }
        // Mirroring flips the centre about mirrorWidth only for visible buttons; invisible ones
        // keep their x.
        val cx = if (AbstractDialog.mirrored && uglButton.visible) mirrorWidth - uglButton.centerX else uglButton.centerX
        val cy = uglButton.centerY
        val w = uglButton.scaledWidth
        val h = uglButton.scaledHeight
        val textures = uglButton.textures
        // Button scale times button alpha darkens the rgb channels only, and the alpha argument a
        // passes through unchanged; e.g. scale 0.8 and alpha 0.5 turn r = 1 into 0.4.
        val attenuation = uglButton.currentScale * uglButton.alpha
        val r1 = r * attenuation
        val g1 = g * attenuation
        val b1 = b * attenuation

        // index 0 stacks every texture of the button at the same centre, in list order; any other
        // index is 1-based, so index 2 draws textures[1].
        if (index == 0) {
            for (texture in textures) {
                drawCenteredTexture(gl, cx, cy, w, h, textureId, texture, r1, g1, b1, a)

            }
        } else {
            drawCenteredTexture(gl, cx, cy, w, h, textureId, textures[index - 1], r1, g1, b1, a)
        }
    }

    open fun drawTextureButton(gl: GL10, currentView: SideLengthWidget?, x: Float, y: Float, width: Float, height: Float, textureId: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        drawButtonQuad(gl, currentView, x, y, width, height, textureId, texture.left, texture.top, texture.right, texture.bottom, r, g, b, a)
    }

    open fun drawTextureSized(gl: GL10, left: Float, top: Float, right: Float, bottom: Float, textureId: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        drawRectTexture(gl, left, top, right, bottom, textureId, texture, r, g, b, a)

    }

    open fun drawTextureCentered(gl: GL10, x: Float, y: Float, width: Float, height: Float, textureId: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        drawCenteredTexture(gl, x, y, width, height, textureId, texture, r, g, b, a)
    }

    open fun drawRotatedTexture(gl: GL10, x: Float, y: Float, width: Float, height: Float, degree: Float, textureId: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        drawQuad(gl, x, y, width, height, degree, textureId, texture.u0, texture.v0, texture.u1, texture.v1, r, g, b, a)
    }

    /**
     * 绘制粒子数组：先更新存活的粒子，再以加色混合绘制可见的粒子。
     *
     * @param alpha    透明度。
     */
    open fun drawButtonArray(gl: GL10, buttons: Array<Particle>?, textureId: Int, alpha: Float) {
        var button: Particle?
        var i = 0
        // The array must not be null.
        val len = buttons!!.size
        while (i < len) {
            button = buttons[i]
            if (button.isAlive) {
                button.update()
            }
            ++i
        }
        // Every live particle is updated before any is drawn; drawing uses additive blending, so
        // overlapping particles brighten.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE)

        i = 0
        val len2 = buttons.size
        while (i < len2) {
            button = buttons[i]
            if (button.isAlive && button.isVisible) {
                // Mirroring flips each particle's x about mirrorWidth; the particle is drawn as a
                // square of side scale, turned by its rotation, with its alpha times the alpha
                // argument.
                val cx = if (AbstractDialog.mirrored) mirrorWidth - button.x else button.x
                val cy = button.y
                val size = button.scale
                this.drawQuad(gl, cx, cy, size, size, button.rotation, textureId, button.u0, button.v0, button.u1, button.v1, button.r, button.g, button.b, button.alpha * alpha)
            }
            ++i
        }
        // Leaves the blend function at ONE, ONE_MINUS_SRC_ALPHA rather than restoring an earlier
        // setting; blending itself is neither enabled nor disabled here.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
    }

    /**
     * 绘制字符串，镜像模式下翻转x坐标和水平对齐方式。
     *
     * @param uglString 字符串。
     * *
     * @param align 对齐方式。
     */
    open fun drawString(gl: GL10?, uglString: TextLabel2, left: Float, top: Float, align: HAlign?, height: Float, r: Float, g: Float, b: Float, a: Float) {
        // In mirrored mode x becomes mirrorWidth - left and the alignment is mirrored, so a label
        // anchored on its left edge ends up anchored on its right; a null alignment stays null.
        val x1 = if (AbstractDialog.mirrored) mirrorWidth - left else left
        val align1 = if (AbstractDialog.mirrored) align?.mirror() else align
        this.drawStringScaled(gl!!, uglString, x1, top, 1f, 1f, align1, height, r, g, b, a)
    }

    fun drawBlurFrame(gl: GL10, left: Float, top: Float, scaleX: Float, scaleY: Float, font: NumericFont, number: Int,
                      cycleBackground: Boolean, align: NumericAlign, increaseColor: Boolean, gap: Float, r: Float, g: Float, b: Float, a: Float) {

        var left = left
        var top = top
        var scaleX = scaleX
        var scaleY = scaleY
        val scale = this.scale
        // Dialog units to screen pixels: offsetX 54, scale 2 and left 100 give 254; the digit
        // scales are multiplied by scale as well.
        left = this.offsetX + left * scale
        top = this.offsetY + top * scale
        scaleX *= scale
        scaleY *= scale
        // A non-zero gap first draws a shadow copy shifted by scaleY * gap right and down, its
        // colours dimmed by the fade ratio; scaleY 80 and gap 0.1 shift it by 8 pixels. The main
        // number is drawn after it, on top.
        if (gap != 0.0F) {
            val offset = scaleY * gap
            val fadeRatio = GraphicsConfig.fadeRatio
            GlTextureRenderer.drawNumber(gl, left + offset, top - offset, scaleX, scaleY, font, number, -0.45f, cycleBackground, align, increaseColor, r * fadeRatio, g * fadeRatio, b * fadeRatio, a)
        }
        GlTextureRenderer.drawNumber(gl, left, top, scaleX, scaleY, font, number, -0.45f, cycleBackground, align, increaseColor, r, g, b, a)
    }

    fun drawLongBlurFrame(gl: GL10, left: Float, top: Float, scaleX: Float, scaleY: Float, font: NumericFont, longNumber: Long, align: NumericAlign, gap: Float, r: Float, g: Float, b: Float, a: Float) {

        var left = left
        var top = top
        var scaleX = scaleX
        var scaleY = scaleY
        val scale = this.scale
        left = this.offsetX + left * scale
        top = this.offsetY + top * scale
        scaleX *= scale
        scaleY *= scale
        if (gap != 0.0F) {
            val offset = scaleY * gap
            val fadeRatio = GraphicsConfig.fadeRatio
            // Same shadow-then-number order as drawBlurFrame, for a long value drawn through
            // drawMinutesSeconds.
            GlTextureRenderer.drawMinutesSeconds(gl, left + offset, top - offset, scaleX, scaleY, font, longNumber, -0.38f, false, align, r * fadeRatio, g * fadeRatio, b * fadeRatio, a)
        }
        GlTextureRenderer.drawMinutesSeconds(gl, left, top, scaleX, scaleY, font, longNumber, -0.38f, false, align, r, g, b, a)
    }

    open fun onButtonEnter(view: Widget) {
        // Clicks during a slide, on disabled views or on views that are not selected are dropped.
        if (isAnimating) return
        if (!view.enabled) return
        if (!view.selected) return
        // With no dispatcher set, nothing is sent.
        dispatcher?.dispatch(view, -1000)
    }

    /**
     * 在(x0,y0)-(x1,y1)矩形内绘制纹理的像素区域。
     *
     * @param x0      左上角x坐标。
     * *
     * @param y0      左上角y坐标。
     * *
     * @param x1      右下角x坐标。
     * *
     * @param y1      右下角y坐标。
     */
    fun drawTextureRect(gl: GL10, x0: Float, y0: Float, x1: Float, y1: Float, textureId: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        drawRectTexture(gl, x0, y0, x1, y1, textureId, texture, r, g, b, a)
    }

    fun drawRectTexture(gl: GL10, x0: Float, y0: Float, x1: Float, y1: Float, textureId: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        // The texture's left, top, right and bottom go on as the texture region.
        drawRectQuad(gl, x0, y0, x1, y1, textureId, texture.left, texture.top, texture.right, texture.bottom, r, g, b, a)
    }

    /**
     * 指定以（x,y）为中心绘制一个指定纹理。
     */
    fun drawCenteredTexture(gl: GL10, x: Float, y: Float, width: Float, height: Float, textureId: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        // Draws the texture's whole region with (x, y) as the centre in dialog units.
        drawCenteredQuad(gl, x, y, width, height, textureId, texture.left, texture.top, texture.right, texture.bottom, r, g, b, a)
    }

    fun drawButtonQuad(gl: GL10, uglButton: SideLengthWidget?, x: Float, y: Float, width: Float, height: Float, textureId: Int, u0: Int, v0: Int, u1: Int, v1: Int, r: Float, g: Float, b: Float, a: Float) {
        // The button must not be null; a disabled one draws nothing.
        if (!uglButton!!.enabled) {
            return
        }
        val cx = if (AbstractDialog.mirrored && uglButton.visible) mirrorWidth - uglButton.centerX else uglButton.centerX
        val widthRatio = uglButton.widthRatio
        val heightRatio = uglButton.heightRatio
        // x and y are offsets from the button centre, scaled by the button's width and height
        // ratios, as are width and height; colour is dimmed by scale times alpha as in drawButton.
        val cy = uglButton.centerY + y * heightRatio
        val w = width * widthRatio
        val h = height * heightRatio
        val attenuation = uglButton.currentScale * uglButton.alpha
        val r1 = r * attenuation
        val g1 = g * attenuation
        val b1 = b * attenuation
        drawCenteredQuad(gl, cx + x * widthRatio, cy, w, h, textureId, u0, v0, u1, v1, r1, g1, b1, a)
    }

    /** drawStringScaled at scale 1, with the names the screens pass. */
    fun drawStringScaled(gl: GL10, labelText: TextLabel2?, x: Float, y: Float, align: HAlign?, z: Float, red: Float, green: Float, blue: Float, alpha: Float) {
        drawStringScaled(gl, labelText, x, y, 1f, 1f, align, z, red, green, blue, alpha)
    }

    /** drawAlbStringScaled at scale 1. */
    fun drawAlbStringScaled(gl: GL10, albString: TextLabel?, left: Float, top: Float, align: HAlign?, vAlign: VAlign?, height: Float, r: Float, g: Float, b: Float, a: Float) {
        drawAlbStringScaled(gl, albString, left, top, 1f, 1f, align, vAlign, height, r, g, b, a)
    }

    /** A wrapped text placed on a button (offset from its centre), as drawAlbStringButton. */
    open fun drawButtonString(gl: GL10?, uglAlbString: TextLabel, uglButton: SideLengthWidget, x: Float, y: Float, h: HAlign?, v: VAlign?, spacing: Float, r: Float, g: Float, b: Float, a: Float) {
        drawAlbStringButton(gl!!, uglAlbString, uglButton, x, y, h, v, spacing, r, g, b, a)
    }

    /** A region drawn centred at (x, y), as drawTextureCentered. */
    open fun drawTextureAt(gl: GL10?, x: Float, y: Float, w: Float, h: Float, blend: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        drawTextureCentered(gl!!, x, y, w, h, blend, texture, r, g, b, a)
    }

    /** A region drawn centred at (x, y) and turned by degree, as drawRotatedTexture. */
    fun drawTextureAt(gl: GL10?, x: Float, y: Float, w: Float, h: Float, degree: Float, blend: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        drawRotatedTexture(gl!!, x, y, w, h, degree, blend, texture, r, g, b, a)
    }

    /** A region drawn into the rectangle left, top, right, bottom, as drawRectTexture. */
    fun drawButtonQuad(gl: GL10, left: Float, top: Float, right: Float, bottom: Float, textureId: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        drawRectTexture(gl, left, top, right, bottom, textureId, texture, r, g, b, a)
    }

    fun drawQuad(gl: GL10, left: Float, top: Float, right: Float, bottom: Float, textureId: Int, texture: Texture, r: Float, g: Float, b: Float, a: Float) {
        drawRectTexture(gl, left, top, right, bottom, textureId, texture, r, g, b, a)
    }

    fun drawStringScaled(gl: GL10, uglString: TextLabel2?, left: Float, top: Float, scaleX: Float, scaleY: Float, align: HAlign?, height: Float, r: Float, g: Float, b: Float, a: Float) {
        val sx = this.offsetX + left * scale
        val sy = this.offsetY + top * scale
        // Only the position is mapped to screen pixels; scaleX, scaleY and height go to the label
        // as given.
        uglString!!.draw(gl, sx, sy, scaleX, scaleY, height, align, r, g, b, a)
    }

    open fun drawAlbString(gl: GL10?, uglAlbString: TextLabel, left: Float, top: Float, align: HAlign?, vAlign: VAlign?, height: Float, r: Float, g: Float, b: Float, a: Float) {
        val x1 = if (AbstractDialog.mirrored) mirrorWidth - left else left
        // Mirrored mode needs a non-null alignment here, unlike drawString.
        val align1 = if (AbstractDialog.mirrored) align!!.mirror() else align
        this.drawAlbStringScaled(gl!!, uglAlbString, x1, top, 1f, 1f, align1, vAlign, height, r, g, b, a)
    }

    open fun drawAlbStringButton(gl: GL10, albString: TextLabel, uglButton: SideLengthWidget, left: Float, top: Float, align: HAlign?, vAlign: VAlign?, height: Float, r: Float, g: Float, b: Float, a: Float) {
        var left = left
        val mirrored = AbstractDialog.mirrored
        if (mirrored) {
            // Mirroring negates the offset from the button centre as well as flipping the centre,
            // so text placed right of a button's centre lands left of the mirrored centre.
            left = -left
        }
        // Mirrored alignment needs a non-null align, and this runs before the enabled check.
        val align1 = if (mirrored) align!!.mirror() else align
        if (!uglButton.enabled) {
            return
        }
        val cx = if (AbstractDialog.mirrored && uglButton.visible) mirrorWidth - uglButton.centerX else uglButton.centerX
        val widthRatio = uglButton.widthRatio
        val heightRatio = uglButton.heightRatio
        val cy = top * heightRatio + uglButton.centerY
        val attenuation = uglButton.currentScale * uglButton.alpha
        // The button's width and height ratios become the label's scale factors, and colour is
        // dimmed by button scale times alpha.
        drawAlbStringScaled(gl, albString, left * widthRatio + cx, cy, widthRatio, heightRatio, align1, vAlign, height, r * attenuation, g * attenuation, b * attenuation, a)
    }

    fun drawAlbStringScaled(gl: GL10, albString: TextLabel?, left: Float, top: Float, scaleX: Float, scaleY: Float, align: HAlign?,
                            vAlign: VAlign?, height: Float, r: Float, g: Float, b: Float, a: Float) {
        val sx = this.offsetX + left * scale
        val sy = this.offsetY + top * scale
        albString!!.draw(gl, sx, sy, scaleX, scaleY, height, align, vAlign, r, g, b, a)
    }

    fun drawStringButton(gl: GL10, uglString: TextLabel2?, uglButton: SideLengthWidget, left: Float, top: Float, align: HAlign?, height: Float, r: Float, g: Float, b: Float, a: Float) {
        if (!uglButton.enabled) {
            return
        }
        // Unlike drawAlbStringButton, only the centre is mirrored; the offset and the alignment
        // stay as passed.
        val cx = if (AbstractDialog.mirrored && uglButton.visible) mirrorWidth - uglButton.centerX else uglButton.centerX
        val widthRatio = uglButton.widthRatio
        val heightRatio = uglButton.heightRatio
        val cy = uglButton.centerY + top * heightRatio
        val attenuation = uglButton.currentScale * uglButton.alpha
        val r1 = r * attenuation
        val g1 = g * attenuation
        val b1 = b * attenuation
        val x1 = left * widthRatio + cx
        val align1 = align
        drawStringScaled(gl, uglString, x1, cy, widthRatio, heightRatio, align1, height, r1, g1, b1, a)
    }

    /**
     * 指定将纹理朝一定的角度绘制。
     */
    fun drawQuad(gl: GL10, x: Float, y: Float, width: Float, height: Float, degree: Float, textureId: Int, u0: Float, v0: Float, u1: Float, v1: Float, r: Float, g: Float, b: Float, a: Float) {
        // Position and size are mapped to screen pixels; degree is passed on unchanged.
        val sx = this.offsetX + x * scale
        val sy = this.offsetY + y * scale
        val sw = width * scale
        val sh = height * scale
        GlTextureRenderer.drawShadowedTexture(gl, sx, sy, sw, sh, degree, textureId, u0, v0, u1, v1, r, g, b, a)
    }

    fun drawCenteredQuad(gl: GL10, x: Float, y: Float, width: Float, height: Float, textureId: Int, u0: Int, v0: Int, u1: Int, v1: Int, r: Float, g: Float, b: Float, a: Float) {
        // Turns a centre into corners with y growing upward: x 100, y 50, width 40 and height 20
        // give left 80, top 60, right 120 and bottom 40.
        val left = x - width / 2
        val bottom = y - height / 2
        this.drawRectQuad(gl, left, bottom + height, left + width, bottom, textureId, u0, v0, u1, v1, r, g, b, a)
    }

    fun drawRectQuad(gl: GL10, x0: Float, y0: Float, x1: Float, y1: Float, textureId: Int, u0: Int, v0: Int, u1: Int, v1: Int, r: Float, g: Float, b: Float, a: Float) {
        // Both corners are mapped with the same offset and scale, so the rectangle moves with a
        // sliding frame.
        val sx0 = this.offsetX + x0 * scale
        val sy0 = this.offsetY + y0 * scale
        val sx1 = this.offsetX + x1 * scale
        val sy1 = this.offsetY + y1 * scale
        GlTextureRenderer.drawCroppedTexture(gl, sx0, sy0, sx1, sy1, textureId, u0, v0, u1, v1, r, g, b, a)
    }

    /**
     * Told when a slide in (show) or a slide out (hide) starts.
     */
    interface VisibilityListener {
        fun show()

        fun hide()
    }

    /** Fits text into widths, for laying out dialog titles and buttons. */
    object TextMeasurer {
        /** The largest text size at which every line of text fits in width. */
        fun fitTextSize(text: String, typeface: Typeface?, width: Float): Float = measureMaxTextSize(text, typeface, width)

        fun measure(titleText: String, typeface: Typeface?, fullWidth: Float): Float = measureMaxTextSize(titleText, typeface, fullWidth)

        /** The text size at which text, measured at textSize, spans width. */
        fun fitTextSize(text: String, textSize: Float, width: Float): Float = AbstractDialog.fitScale(text, textSize, width)
    }

    /**
     * Told from updateFrame when a slide in or slide out has finished.
     */
    interface AnimationListener {
        fun onFrameInComplete(dialog: AbstractDialogParts)

        fun onFrameOutComplete(dialog: AbstractDialogParts)
    }

    companion object {

        /** Text measuring for the dialogs' layout. */
        val textMeasurer = TextMeasurer

        /**
         * 返回使每一行文字都不超过给定宽度的最大字号。
         */
        fun measureMaxTextSize(text: String, typeface: Typeface?, width: Float): Float {
            val paint = TextPaint()
            paint.isAntiAlias = true
            paint.typeface = typeface
            // Each line split on \n is sized on its own and the smallest result wins, so the
            // widest line decides.
            val string = text.split("\n").toTypedArray()
            var topSize = 0f
            for (itemString in string) {
                var size = 0
                // Lines that measure zero at the paint's default size, such as empty ones, are
                // skipped; if every line is skipped the result is 0 - 1 = -1.
                if (paint.measureText(itemString) <= 0f) continue
                // Tries sizes 1, 2, 3 and upward until the line is wider than width, so size ends
                // at the first size that overflows.
                do {
                    paint.textSize = (++size).toFloat()
                } while (!(paint.measureText(itemString) > width))
                // A topSize of 0 means no line has been sized yet.
                if (topSize == 0f || size < topSize) {
                    topSize = size.toFloat()
                }
            }
            return topSize - 1
        }
    }
}
