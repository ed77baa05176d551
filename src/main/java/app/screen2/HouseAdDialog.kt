/*
 * Builds a "more games" dialog from house-ad items and draws it with GL. `init` loads the items on
 * the IO dispatcher while blocking the constructing thread. It turns each item into a showcase
 * with a loaded bitmap, stacks the showcases top-down and registers their buttons. It also sets
 * the `HouseAd` ready and enabled flags and starts a coroutine that later passes `ready` to the
 * house-ad callback. `loadTextures` uploads pending showcase bitmaps on the GL thread, and
 * `drawFrame` paints the header, the close button and each showcase's frame, image, title and
 * button. `setDialogState` records the opening screen and starts the slide-in, and `release` frees
 * labels and resets the bitmaps.
 */
package app.screen2

import android.content.Context
import android.graphics.Typeface
import app.gl.GlRenderer
import app.dialog.AbstractDialog as RtlSupport
import app.graphics.GlTextureRenderer
import app.graphics.UglBitmap
import app.housead.AdItem
import app.housead.HouseAd
import app.screen2.ScreenConfig as ShowcaseItem
import app.locale.AppLanguage
import logging.LogLevel
import app.screen.App
import app.sprites.Assets
import app.text.HAlign
import app.text.TextAlign
import app.text.TextLabel2
import app.text.VAlign
import app.widget.SideLengthWidget
import app.widget.SimpleWidget
import app.widget.SizeMode
import animation.FrameDirection
import com.talderix.easysudoku.core.Game as Theme
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class HouseAdDialog(
    context: Context,
    typeface: Typeface,
    textScale: Float,
    language: AppLanguage,
    contentWidth: Int,
    contentHeight: Int
) : GlButtonRenderer(context, contentWidth, contentHeight, 1280f, 1920f, 0.93f, *arrayOf(Assets.common)) {
    /**
     * Holds ScreenKind.Null until `setDialogState` replaces it; `referrer` reads this value.
     */
    lateinit var dialogState: ScreenKind
        private set // set through setDialogState (a public setter would clash with it on the JVM)
    val closeButton: SideLengthWidget
    val moreGamesText: TextLabel2
    /**
     * Filled only during `init`, in the order `loadItems` returns the items; that order also sets
     * the vertical layout and the button registration order.
     */
    val showcases = mutableListOf<ShowcaseItem>()
    /** The dialog screen's names: the showcases, and the screen the dialog was opened from. */
    val houseAds: List<ShowcaseItem> get() = showcases
    val referrer: ScreenKind get() = dialogState

    init {
        val moreGames = getStringRes(R.string.app_more_games)
        // The scale is the smaller of `textScale` and the scale `fitTextScale` computes for an 800
        // width, so it can shrink but never grow past `textScale`.
        moreGamesText = createSimpleLabel(moreGames,
            minOf(textScale,
                GlRenderer.fitTextScale(moreGames, typeface, 800f)), typeface)
        dialogState = ScreenKind.Null
        closeButton = SideLengthWidget(1140f, 1780f, SizeMode.HEIGHT, 200f, arrayOf(Assets.common.closeIcon))

        var hasIconUrl = false
        var hasPackage = false
        // Only showcases that were built successfully count. `hasPackage` becomes true once any
        // showcase is added, while `hasIconUrl` is set only when an added item's `iconUrl` is
        // null.
        fun addShowcase(adItem: AdItem) {
            val showcase = createShowcase(this@HouseAdDialog, context, typeface,
                    textScale, language, adItem)
            if (showcase != null) {
                showcases.add(showcase)
                hasPackage = true
                if (adItem.iconUrl == null)
                    hasIconUrl = true
            }
        }
        val houseAd = HouseAd.getInstance(context)
        // `runBlocking` holds the constructing thread until loading ends. An exception is logged,
        // and any showcases added before it stay in the list.
        runBlocking {
            withContext(kotlinx.coroutines.Dispatchers.IO) {
                try {
                    houseAd.loadItems(context).forEach { addShowcase(it) }
                } catch (e: Exception) {
                    Logging.log(LogLevel.WARN, "HouseAdDialog", "init getShowcaseContentsList $e")
                }
            }
        }

        // Stack the showcases downwards from the top of the content area
        var bottomY = 1660f
        // Worked example with a 500×250 bitmap, a 60-high label and a 200-high button:
        // bitmapHeight is 500 and bitmapCenterY = 1660−250−30 = 1380. Then labelY = 1380−250−30−30
        // = 1070, button centerY = 1070−30−100−30 = 910 and bottom = 800. That gives frameHeight
        // 860, frameCenterY 1230 and a next bottomY of 770.
        showcases.forEach { showcase ->
            showcase.bitmapHeight =
                showcase.albBitmap.let { 1000f * it.height.toFloat() / it.width }
            showcase.bitmapCenterY = bottomY - showcase.bitmapHeight / 2f - 30f
            val labelHeight = measureLabelHeight(showcase.scrollText)
            showcase.labelY = showcase.bitmapCenterY - showcase.bitmapHeight / 2f - labelHeight / 2 - 30f
            // This replaces the placeholder y of 0 given to the widget in `createShowcase`.
            showcase.button.centerY = showcase.labelY - labelHeight / 2 - showcase.button.baseHeight / 2 - 30f
            val bottom = showcase.button.centerY - showcase.button.baseHeight / 2 - 10f
            showcase.frameHeight = bottomY - bottom
            showcase.frameCenterY = bottomY - showcase.frameHeight / 2
            bottomY = bottom - 30f
        }
        // The last argument is the total height used by the stack, for example 1660−770 = 890 for
        // the single showcase above.
        setContentBounds(1660f, 100f, 1660f - bottomY)

        val installable = hasPackage && hasIconUrl
        // With house ads switched off in config, both `ready` and `enabled` are forced false and
        // no wait coroutine is launched.
        if (!App.config.game.houseAdEnabled) {
            houseAd.ready = false
        } else {
            val enable = installable && houseAd.showAd
            houseAd.ready = enable
            houseAd.logDebug("set enableAndShowAtRandom (installable:$installable && randomInInit:${houseAd.showAd}) -> $enable")
        }
        if (!App.config.game.houseAdEnabled) {
            houseAd.enabled = false
        } else {
            houseAd.enabled = hasPackage
            // This coroutine runs on its own Default-dispatcher scope, not tied to this dialog.
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default).launch { enableWaitCoroutine(houseAd) }
        }
        closeButton.scale = 0.8f
        addButton(closeButton)
        showcases.forEach { addButton(it.button) }
    }

    companion object {
        /**
         * Returns null when the bitmap did not load or any step throws. The button text depends on
         * whether the package manager gives a launch intent for the item's package: Play when it
         * does, otherwise the store text.
         */
        fun createShowcase(
            renderer: HouseAdDialog,
            context: Context,
            typeface: Typeface,
            textScale: Float,
            language: AppLanguage,
            adItem: AdItem
        ): ShowcaseItem? {
            try {
                val albBitmap = UglBitmap(BitmapLoader(context, adItem), adItem.width, adItem.height)
                if (!albBitmap.loaded) return null
                // check installed
                val packageName  = adItem.packageName
                val pm = context.packageManager
                val opened = pm.getLaunchIntentForPackage(packageName) != null
                val localeInfo = language.localeInfo
                val playText = renderer.getStringRes(if (opened) R.string.app_play else
                    R.string.app_go_play_store)
                // The 1000 width matches the 1000-unit image width used in the layout.
                val scaleAndWidth = 0.65f to 1000f
                return ShowcaseItem(adItem,
                    albBitmap,
                    renderer.createScrollTextItem(adItem.title, textScale * scaleAndWidth.first, typeface, localeInfo, TextAlign.LEFT, scaleAndWidth.second, 1f),
                    SimpleWidget(640f, 0f, 1040f, 200f),
                    renderer.createLabel(playText, 0.80f * textScale, typeface))
            } catch (e: Exception) {
                Logging.log(LogLevel.WARN, "HouseAdDialog", "getShowcase() $e")
                return null
            }
        }
    }

    /**
     * `getAndSet(false)` ensures each pending bitmap is uploaded only once. The old texture is
     * deleted and the id cleared before the upload. Under the bitmap's lock, a recycled bitmap is
     * skipped, leaving the id at 0, and the bitmap reference is dropped either way.
     */
    override fun loadTextures(context: Context, gl: GL10){
        super.loadTextures(context, gl)
        showcases.forEach { showcase ->
            val albBitmap = showcase.albBitmap
                if (albBitmap.pendingUpload.getAndSet(false)) {
                    GlTextureRenderer.deleteTexture(gl, albBitmap.sampleCount)
                    albBitmap.sampleCount = 0
                    synchronized(albBitmap) {
                        albBitmap.bitmap?.let { bitmap ->
                            if (!bitmap.isRecycled)
                                albBitmap.sampleCount = GlTextureRenderer.uploadBitmapTexture(gl, bitmap)
                            albBitmap.bitmap = null
                        }
                    }
                }
        }
    }

    override fun drawFrame(gl: GL10) {
        super.drawFrame(gl)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val a = Assets.common
        // The header icon and title share y 1780 with the close button.
        drawTexture2(gl, 140f, 1780f, 120.00001f, 120.00001f, a.textureId, a.moreGamesIcon, 1f, 1f, 1f, 1f)
        drawStringScaled(gl, moreGamesText, 660f, 1780f, HAlign.CENTER, 0f, 1f, 1f, 1f, 1f)

        drawButtonTextures(gl, closeButton, 1f,0.2f,0.2f,a.textureId,0,0.7f)
        showcases.forEach { showcase ->
            val centerX = showcase.button.centerX
            val centerY = showcase.frameCenterY
            val frameHeight = showcase.frameHeight
            val frameWidth = 1060f

            // Nine-patch frame around the showcase
            val left = centerX - frameWidth / 2
            val right = centerX + frameWidth / 2
            val top = centerY + frameHeight / 2
            val bottom = centerY - frameHeight / 2
            val innerLeft = left + 70f
            val innerRight = right - 70f
            val innerTop = top - 70f
            val innerBottom = bottom + 70f
            drawQuad(gl, left, top, innerLeft, innerTop, a.textureId, a.frameTopLeft, 1f, 1f, 1f, fade.alpha * 0.4f)
            drawQuad(gl, innerLeft, top, innerRight, innerTop, a.textureId, a.frameTop, 1f, 1f, 1f, fade.alpha * 0.4f)
            drawQuad(gl, innerRight, top, right, innerTop, a.textureId, a.frameTopRight, 1f, 1f, 1f, fade.alpha * 0.4f)
            drawQuad(gl, left, innerTop, innerLeft, innerBottom, a.textureId, a.frameLeft, 1f, 1f, 1f, fade.alpha * 0.4f)
            drawQuad(gl, innerLeft, innerTop, innerRight, innerBottom, a.textureId, a.frameCenter, 1f, 1f, 1f, fade.alpha * 0.4f)
            drawQuad(gl, innerRight, innerTop, right, innerBottom, a.textureId, a.frameRight, 1f, 1f, 1f, fade.alpha * 0.4f)
            drawQuad(gl, left, innerBottom, innerLeft, bottom, a.textureId, a.frameBottomLeft, 1f, 1f, 1f, fade.alpha * 0.4f)
            drawQuad(gl, innerLeft, innerBottom, innerRight, bottom, a.textureId, a.frameBottom, 1f, 1f, 1f, fade.alpha * 0.4f)
            drawQuad(gl, innerRight, innerBottom, right, bottom, a.textureId, a.frameBottomRight, 1f, 1f, 1f, fade.alpha * 0.4f)

            val bitmap = showcase.albBitmap
            // The theme's text scale is used as the grey tint for the image.
            val s = Theme.current.textScale *  1.0f
            drawTextureCentered(gl, centerX, showcase.bitmapCenterY,
                1000f, showcase.bitmapHeight,
                bitmap.sampleCount, 0, 0,
                bitmap.width, bitmap.height,
                s, s, s, 1f)
            drawAlbString(gl, showcase.scrollText, centerX, showcase.labelY, HAlign.CENTER, VAlign.CENTER,
                0f, 1f, 1f, 1f, 1f)

            val button = showcase.button
            val theme = Theme.current
            val red = theme.red
            val green = theme.green
            val blue = theme.blue
            val textureId = a.textureId
            if (button.visible) {
                // Mirror horizontally in right-to-left layouts
                val x = if (RtlSupport.isRtl && mirrorInRtl && button.mirrorable)
                    virtualWidth - button.centerX else button.centerX
                val scale = button.brightness * button.dimming
                val width = button.width
                val height = button.height
                val buttonLeft = x - width / 2f
                val buttonBottom = button.centerY - height / 2f
                val buttonRight = buttonLeft + width
                val buttonTop = buttonBottom + height
                // The end caps are one third of the height wide, e.g. 66.7 for a 200-high button,
                // so the middle piece spans width − 133.3. Each part is drawn twice: once tinted
                // with the theme colour times `scale`, then once as an effect layer in grey
                // `scale`. `pressed` selects the On or Off textures.
                val capWidth = height * 0.33333334f
                if (button.pressed) {
                    val capRight = buttonLeft + capWidth
                    val r = red * scale
                    val g = green * scale
                    val b = blue * scale
                    drawButtonQuad(gl, buttonLeft, buttonTop, capRight, buttonBottom, textureId, a.buttonOnL, r, g, b, fade.alpha)
                    val capLeft = buttonRight - capWidth
                    drawButtonQuad(gl, capRight, buttonTop, capLeft, buttonBottom, textureId, a.buttonOnM, r, g, b, fade.alpha)
                    drawButtonQuad(gl, capLeft, buttonTop, buttonRight, buttonBottom, textureId, a.buttonOnR, r, g, b, fade.alpha)
                    drawButtonQuad(gl, buttonLeft, buttonTop, capRight, buttonBottom, textureId, a.buttonOnEfxL, scale, scale, scale, fade.alpha)
                    drawButtonQuad(gl, capRight, buttonTop, capLeft, buttonBottom, textureId, a.buttonOnEfxM, scale, scale, scale, fade.alpha)
                    drawButtonQuad(gl, capLeft, buttonTop, buttonRight, buttonBottom, textureId, a.buttonOnEfxR, scale, scale, scale, fade.alpha)
                } else {
                    val capRight = buttonLeft + capWidth
                    val r = red * scale
                    val g = green * scale
                    val b = blue * scale
                    drawButtonQuad(gl, buttonLeft, buttonTop, capRight, buttonBottom, textureId, a.buttonOffL, r, g, b, fade.alpha)
                    val capLeft = buttonRight - capWidth
                    drawButtonQuad(gl, capRight, buttonTop, capLeft, buttonBottom, textureId, a.buttonOffM, r, g, b, fade.alpha)
                    drawButtonQuad(gl, capLeft, buttonTop, buttonRight, buttonBottom, textureId, a.buttonOffR, r, g, b, fade.alpha)
                    drawButtonQuad(gl, buttonLeft, buttonTop, capRight, buttonBottom, textureId, a.buttonOffEfxL, scale, scale, scale, fade.alpha)
                    drawButtonQuad(gl, capRight, buttonTop, capLeft, buttonBottom, textureId, a.buttonOffEfxM, scale, scale, scale, fade.alpha)
                    drawButtonQuad(gl, capLeft, buttonTop, buttonRight, buttonBottom, textureId, a.buttonOffEfxR, scale, scale, scale, fade.alpha)
                }
            }

            val label = showcase.label
            val x0 = 0f
            // Because x0 is 0 the label stays at the button's x; the y offset from `buttonScale3`
            // is multiplied by the content height.
            val y0 = buttonScale3(button) + 0f
            val textScale = 1f * Theme.current.textScale
            if (button.visible) {
                val x = if (RtlSupport.isRtl && mirrorInRtl && button.mirrorable)
                    virtualWidth - button.centerX else button.centerX
                val w = button.contentWidth
                val h = button.contentHeight
                val y = y0 * h + button.centerY
                // The label brightness combines the button's brightness, its dimming and the theme
                // text scale.
                val tint = button.brightness * button.dimming * textScale
                drawStringInBox(gl, label, x0 * w + x, y, w, h, HAlign.CENTER, 0f, tint, tint, tint, 1f)
            }
        }

        drawBar2(gl, 1210f, 10f, 1f,1f,1f,1f)
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Waits (up to a minute) until the level list has set its house-ad callback, then tells it
     * whether to show its house-ad entry.
     */
    private suspend fun enableWaitCoroutine(houseAd: HouseAd) {
        // Polls in 100 ms steps, at most 600 times; if the callback is still null after 60 000 ms,
        // nothing is invoked.
        var waited = 0
        while (houseAd.callback == null && waited < 60_000) {
            kotlinx.coroutines.delay(100)
            waited += 100
        }
        houseAd.callback?.invoke(houseAd.ready)
    }

    /** Opens the dialog from the given screen (setDialogState under the callers' name). */
    fun showDialog(dialogState: ScreenKind) = setDialogState(dialogState)

    /**
     * The order is: store the opening screen, refresh the buttons, reset the fade alpha to fully
     * opaque, then start the slide-in from the bottom.
     */
    fun setDialogState(dialogState: ScreenKind) {
        this.dialogState = dialogState
        refreshButtons()
        fade.alpha = 1f
        startFrameInDefault(FrameDirection.BOTTOM)
    }

    /**
     * Back acts like tapping the close button and always reports the event as handled.
     */
    override fun onBackPressed(): Boolean {
        onButtonClick(closeButton)
        return true
    }

    /**
     * Each bitmap is re-set from its own supplier and size. A failure there is only logged, so the
     * remaining labels are still released.
     */
    override fun release() {
        moreGamesText.release()
        showcases.forEach { showcase ->
            val a = showcase.albBitmap
            try {
                a.setBitmap(a.bitmapSupplier, a.width, a.height)
            } catch (e: Exception) {
                a.logWarning("reset $e")
            }
            showcase.scrollText.release()
            showcase.label.release()
        }
    }
}
