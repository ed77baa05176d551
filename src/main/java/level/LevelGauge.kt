/*
 * Draws one level's entry in a vertical list as a horizontal progress gauge, using OpenGL ES 1.x
 * calls. The constructor sizes the panel from the screen width and builds the title and subtitle
 * labels. It then stacks the panel below a header, in the slot given by the level's number.
 * setPercent stores the progress, may rewrite the subtitle as a percentage, and starts an
 * animation. draw paints a nine-patch background split at the progress boundary into a theme fill
 * color and a base color, then lays the outline over it. Finally draw calls the overridable
 * drawTitle, drawSubtitle and drawIcon hooks, which subclasses use to change the text and icon.
 */
package level

import android.content.Context
import android.graphics.Typeface
import app.screen.App
import com.talderix.easysudoku.core.Game
import app.graphics.GlTextureRenderer
import app.dialog.AbstractDialog as LayoutMirror
import app.sprites.Assets
import app.text.HAlign
import app.text.TextLabel2
import texture.Texture2
import app.view.PagedScrollView
import widget.Panel
import java.util.Locale
import javax.microedition.khronos.opengles.GL10

/**
 * The panel is 68% of w wide and 25% of w high. For w = 1000 that is 680 by 250, the sizes used in
 * the examples below.
 */
open class LevelGauge(c: Context?, tf: Typeface, w: Float, panelHeight: Float, level: Level2) :
    Panel(
        c, 0f, 0f,
        w * .68f, w * .25f,
        PagedScrollView.Orientation.VERTICAL, Assets.common
    ) {
    /**
     * Progress on a 0 to 100 scale, zero until setPercent is first called. draw reads it to place
     * the fill boundary and to pick the fill color. Nothing clamps it.
     */
    private var percent = 0f
    /**
     * Supplies the title, the subtitle resource and the number that decides this panel's vertical
     * slot.
     */
    val level: Level2
    val levelNo: Level2 get() = level
    /**
     * Built once from the level's title and drawn by drawTitle.
     */
    private val title: TextLabel2
    /**
     * Starts as the level's subtitle string. setPercent replaces it with the percentage unless the
     * settings hide the percent label.
     */
    private val subtitle: TextLabel2

    init {
        this.level = level

        // The font size is fitted so the text fills 30% of the panel height, 75 for height 250.
        // The subtitle uses 80% of that size.
        val fontSize = GlTextureRenderer.fitTextSizeToHeight(tf, height * .30f)
        // c must be non-null: the assertion throws on null, and the resulting smart cast lets the
        // next line use c without it.
        title = TextLabel2(level.getTitle(c!!), fontSize, tf)
        subtitle = TextLabel2(c.getString(level._subTitleStringResId), fontSize * .8f, tf)

        val offset = panelHeight
        val space = height * .15f
        // Panels stack with a gap of 15% of the height, and slot n starts at panelHeight + space +
        // n * (height + space). Example: height 250 gives space 37.5. With panelHeight 200 and
        // levelNo 2 this is 200 + 37.5 + 2 * 287.5 = 812.5. The center passed on is then y = 812.5
        // + 125 = 937.5 and x = w / 2.
        val panelPosY = offset + space +
                level.levelNo.toFloat() * (height + space)
        super.setPosition(w / 2, panelPosY + height / 2)
    }

    override fun draw(gl: GL10)
    {
        gl.glEnable(GL10.GL_BLEND)
        // A source factor of GL_ONE does not scale the source color by its alpha. That is why the
        // colors below are multiplied by state.alpha in code.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val asset = Assets.common
        val texId = asset.textureId
        val x0 = centerX - width / 2
        // y0 is the top edge and y1 the bottom, since the top cells are drawn from y0 downward to
        // y0 - dw.
        val y0 = centerY + height / 2
        val x1 = centerX + width / 2
        val y1 = centerY - height / 2
        // Side of the nine-patch border cells: 18% of the height, 45 for height 250. The bar
        // splits into a left column [x0, x0 + dw], a center column [x0 + dw, x1 - dw] and a right
        // column [x1 - dw, x1]. Each column is drawn as top, mid and bottom cells.
        val dw = height * .18f
        val t = Game.theme
        var fr0: Float
        var fg0: Float
        var fb0: Float
        // The base color paints the part of the bar that is not yet filled.
        fr0 = t.baseR
        fg0 = t.baseG
        fb0 = t.baseB

        var fr1: Float
        var fg1: Float
        var fb1: Float
        // Fill color by progress band: below one third uses low, below two thirds uses mid, and
        // anything else uses high. For example, 20 gives low, 50 gives mid and 70 gives high.
        if (percent < 100f / 3) {
            fr1 = t.lowR
            fg1 = t.lowG
            fb1 = t.lowB
        } else {
            if (percent < 100f * 2 / 3) {
                fr1 = t.midR
                fg1 = t.midG
                fb1 = t.midB
            } else {
                fr1 = t.highR
                fg1 = t.highG
                fb1 = t.highB
            }
        }

        // Both colors are premultiplied by the panel's fade so they match the GL_ONE blending.
        fr0 *= state.alpha
        fg0 *= state.alpha
        fb0 *= state.alpha
        fr1 *= state.alpha
        fg1 *= state.alpha
        fb1 *= state.alpha
        val dd = dw * 16 / 64
        val xx0 = x0 + dd
        val xx1 = x1 - dd
        // The boundary xxx runs between points inset by dd = dw / 4 from each end. So 0% still
        // fills a quarter of the left cell, and 100% leaves a quarter of the right cell in the
        // base color. Example: x0 = 160, x1 = 840 and dw = 45 give dd = 11.25. At 50%, xxx =
        // 171.25 + 657.5 * 0.5 = 500.
        var xxx = xx0 + (xx1 - xx0) * percent / 100

        // The pressed and normal branches share one layout but use different nine-patch cells.
        // Their outlines also differ in color.
        if (state.isPressed) {
            val ccx = x0 + dw

            // The left column is all fill color once the boundary passes its right edge. Otherwise
            // it is split at xxx.
            if (ccx < xxx) {
                // left part
                var a0 = asset.NINE_PATCH_PRESSED_LEFT_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y0, ccx, y0 - dw, texId, a0, fr1, fg1, fb1, tint.alpha)
                var a1 = asset.NINE_PATCH_PRESSED_LEFT_MID
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y0 - dw, ccx, y1 + dw, texId, a1, fr1, fg1, fb1, tint.alpha)
                var a2 = asset.NINE_PATCH_PRESSED_LEFT_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y1 + dw, ccx, y1, texId, a2, fr1, fg1, fb1, tint.alpha)
            } else {
                // left part
                var a0 = asset.NINE_PATCH_PRESSED_LEFT_TOP
                // Converts the filled screen width into texels of the cell, truncating. At 0%, xxx
                // - x0 = dw / 4, so cutoffX is a quarter of a0.width. The same cutoff is reused
                // for the mid and bottom cells, so the split lines up only if those cells share
                // the top cell's texel width.
                val cutoffX = ((xxx - x0) * a0.width / dw).toInt()
                GlTextureRenderer.drawCroppedTexture(gl, x0, y0, xxx, y0 - dw, texId, a0.x, a0.y, cutoffX, a0.height, fr1, fg1, fb1, tint.alpha)
                var a1 = asset.NINE_PATCH_PRESSED_LEFT_MID
                GlTextureRenderer.drawCroppedTexture(gl, x0, y0 - dw, xxx, y1 + dw, texId, a1.x, a1.y, cutoffX, a1.height, fr1, fg1, fb1, tint.alpha)
                var a2 = asset.NINE_PATCH_PRESSED_LEFT_BOTTOM
                GlTextureRenderer.drawCroppedTexture(gl, x0, y1 + dw, xxx, y1, texId, a2.x, a2.y, cutoffX, a2.height, fr1, fg1, fb1, tint.alpha)

                // left space color
                a0 = asset.NINE_PATCH_PRESSED_LEFT_TOP
                // The rest of each cell, from texel cutoffX onward, is drawn in the base color
                // from xxx to the column's right edge. The two halves therefore join without
                // stretching the art.
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y0, ccx, y0 - dw, texId,
                    a0.x + cutoffX, a0.y, a0.width - cutoffX, a0.height,
                    fr0, fg0, fb0, tint.alpha
                )
                a1 = asset.NINE_PATCH_PRESSED_LEFT_MID
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y0 - dw, ccx, y1 + dw, texId,
                    a1.x + cutoffX, a1.y, a1.width - cutoffX, a1.height,
                    fr0, fg0, fb0, tint.alpha
                )
                a2 = asset.NINE_PATCH_PRESSED_LEFT_BOTTOM
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y1 + dw, ccx, y1, texId,
                    a2.x + cutoffX, a2.y, a2.width - cutoffX, a2.height,
                    fr0, fg0, fb0, tint.alpha
                )
            }
            // The center cells are stretched, so they are split by screen position alone, each
            // part using the whole texture. The column is all base while the boundary is left of
            // it and all fill once it passes x1 - dw. Otherwise it is fill up to xxx and base
            // after.
            if (xxx < ccx) {
                // center space color
                var a0 = asset.NINE_PATCH_PRESSED_CENTER_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0, x1 - dw, y0 - dw, texId, a0, fr0, fg0, fb0, tint.alpha)
                var a1 = asset.NINE_PATCH_PRESSED_CENTER_MID
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0 - dw, x1 - dw, y1 + dw, texId, a1, fr0, fg0, fb0, tint.alpha)
                var a2 = asset.NINE_PATCH_PRESSED_CENTER_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y1 + dw, x1 - dw, y1, texId, a2, fr0, fg0, fb0, tint.alpha)
            } else if (xxx > x1 - dw) {
                // center color
                var a0 = asset.NINE_PATCH_PRESSED_CENTER_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0, x1 - dw, y0 - dw, texId, a0, fr1, fg1, fb1, tint.alpha)
                var a1 = asset.NINE_PATCH_PRESSED_CENTER_MID
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0 - dw, x1 - dw, y1 + dw, texId, a1, fr1, fg1, fb1, tint.alpha)
                var a2 = asset.NINE_PATCH_PRESSED_CENTER_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y1 + dw, x1 - dw, y1, texId, a2, fr1, fg1, fb1, tint.alpha)
            } else {
                // center color
                var a0 = asset.NINE_PATCH_PRESSED_CENTER_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0, xxx, y0 - dw, texId, a0, fr1, fg1, fb1, tint.alpha)
                var a1 = asset.NINE_PATCH_PRESSED_CENTER_MID
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0 - dw, xxx, y1 + dw, texId, a1, fr1, fg1, fb1, tint.alpha)
                var a2 = asset.NINE_PATCH_PRESSED_CENTER_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y1 + dw, xxx, y1, texId, a2, fr1, fg1, fb1, tint.alpha)

                // center space color
                a0 = asset.NINE_PATCH_PRESSED_CENTER_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, xxx, y0, x1 - dw, y0 - dw, texId, a0, fr0, fg0, fb0, tint.alpha)
                a1 = asset.NINE_PATCH_PRESSED_CENTER_MID
                GlTextureRenderer.drawTextureAtCorner(gl, xxx, y0 - dw, x1 - dw, y1 + dw, texId, a1, fr0, fg0, fb0, tint.alpha)
                a2 = asset.NINE_PATCH_PRESSED_CENTER_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, xxx, y1 + dw, x1 - dw, y1, texId, a2, fr0, fg0, fb0, tint.alpha)
            }

            val ccx2 = x1 - dw
            // The right column starts filling only when xxx reaches x1 - dw.
            if (xxx < ccx2) {
                // right space color
                var a0 = asset.NINE_PATCH_PRESSED_RIGHT_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, ccx2, y0, x1, y0 - dw, texId, a0, fr0, fg0, fb0, tint.alpha)
                var a1 = asset.NINE_PATCH_PRESSED_RIGHT_MID
                GlTextureRenderer.drawTextureAtCorner(gl, ccx2, y0 - dw, x1, y1 + dw, texId, a1, fr0, fg0, fb0, tint.alpha)
                var a2 = asset.NINE_PATCH_PRESSED_RIGHT_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, ccx2, y1 + dw, x1, y1, texId, a2, fr0, fg0, fb0, tint.alpha)
            } else {
                // right color
                var a0 = asset.NINE_PATCH_PRESSED_RIGHT_TOP
                // Same texel conversion as on the left, measured from ccx2. Since xxx stops at x1
                // - dd, at 100% this is (dw - dw / 4) * a0.width / dw, three quarters of a0.width.
                val cutoffX = ((xxx - ccx2) * a0.width / dw).toInt()
                GlTextureRenderer.drawCroppedTexture(gl, ccx2, y0, xxx, y0 - dw, texId, a0.x, a0.y, cutoffX, a0.height, fr1, fg1, fb1, tint.alpha)
                var a1 = asset.NINE_PATCH_PRESSED_RIGHT_MID
                GlTextureRenderer.drawCroppedTexture(gl, ccx2, y0 - dw, xxx, y1 + dw, texId, a1.x, a1.y, cutoffX, a1.height, fr1, fg1, fb1, tint.alpha)
                var a2 = asset.NINE_PATCH_PRESSED_RIGHT_BOTTOM
                GlTextureRenderer.drawCroppedTexture(gl, ccx2, y1 + dw, xxx, y1, texId, a2.x, a2.y, cutoffX, a2.height, fr1, fg1, fb1, tint.alpha)

                // right space color
                a0 = asset.NINE_PATCH_PRESSED_RIGHT_TOP
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y0, x1, y0 - dw, texId,
                    a0.x + cutoffX, a0.y,
                    a0.width - cutoffX, a0.height,
                    fr0, fg0, fb0, tint.alpha
                )
                a1 = asset.NINE_PATCH_PRESSED_RIGHT_MID
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y0 - dw, x1, y1 + dw, texId,
                    a1.x + cutoffX, a1.y, a1.width - cutoffX, a1.height,
                    fr0, fg0, fb0, tint.alpha
                )
                a2 = asset.NINE_PATCH_PRESSED_RIGHT_BOTTOM
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y1 + dw, x1, y1, texId,
                    a2.x + cutoffX, a2.y,
                    a2.width - cutoffX, a2.height,
                    fr0, fg0, fb0, tint.alpha
                )
            }

            // outline
            run {
                // The outline is drawn after every fill and base cell so it lies on top. When
                // pressed, its gray level follows state.alpha.
                var a = asset.NINE_PATCH_PRESSED_TOP_LEFT
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y0, ccx, y0 - dw, texId, a, state.alpha, state.alpha, state.alpha, tint.alpha)
                a = asset.NINE_PATCH_PRESSED_TOP_CENTER
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0, x1 - dw, y0 - dw, texId, a, state.alpha, state.alpha, state.alpha, tint.alpha)
                a = asset.NINE_PATCH_PRESSED_TOP_RIGHT
                GlTextureRenderer.drawTextureAtCorner(gl, x1 - dw, y0, x1, y0 - dw, texId, a, state.alpha, state.alpha, state.alpha, tint.alpha)
                a = asset.NINE_PATCH_PRESSED_MID_LEFT
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y0 - dw, ccx, y1 + dw, texId, a, state.alpha, state.alpha, state.alpha, tint.alpha)
                a = asset.NINE_PATCH_PRESSED_MID_CENTER
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0 - dw, x1 - dw, y1 + dw, texId, a, state.alpha, state.alpha, state.alpha, tint.alpha)
                a = asset.NINE_PATCH_PRESSED_MID_RIGHT
                GlTextureRenderer.drawTextureAtCorner(gl, x1 - dw, y0 - dw, x1, y1 + dw, texId, a, state.alpha, state.alpha, state.alpha, tint.alpha)
                a = asset.NINE_PATCH_PRESSED_BOTTOM_LEFT
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y1 + dw, ccx, y1, texId, a, state.alpha, state.alpha, state.alpha, tint.alpha)
                a = asset.NINE_PATCH_PRESSED_BOTTOM_CENTER
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y1 + dw, x1 - dw, y1, texId, a, state.alpha, state.alpha, state.alpha, tint.alpha)
                a = asset.NINE_PATCH_PRESSED_BOTTOM_RIGHT
                GlTextureRenderer.drawTextureAtCorner(gl, x1 - dw, y1 + dw, x1, y1, texId, a, state.alpha, state.alpha, state.alpha, tint.alpha)
            }
        } else {
            // Same column logic as the pressed branch, using the NORMAL nine-patch cells.
            val ccx = x0 + dw

            // left background
            if (ccx < xxx) {
                // left part
                var a0 = asset.NINE_PATCH_NORMAL_LEFT_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y0, ccx, y0 - dw, texId, a0, fr1, fg1, fb1, tint.alpha)
                var a1 = asset.NINE_PATCH_NORMAL_LEFT_MID
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y0 - dw, ccx, y1 + dw, texId, a1, fr1, fg1, fb1, tint.alpha)
                var a2 = asset.NINE_PATCH_NORMAL_LEFT_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y1 + dw, ccx, y1, texId, a2, fr1, fg1, fb1, tint.alpha)
            } else {
                // left part
                var a0 = asset.NINE_PATCH_NORMAL_LEFT_TOP
                // Filled width in texels, truncated. The mid and bottom cells reuse it as well.
                val cutoffX = ((xxx - x0) * a0.width / dw).toInt()
                GlTextureRenderer.drawCroppedTexture(gl, x0, y0, xxx, y0 - dw, texId, a0.x, a0.y, cutoffX, a0.height, fr1, fg1, fb1, tint.alpha)
                var a1 = asset.NINE_PATCH_NORMAL_LEFT_MID
                GlTextureRenderer.drawCroppedTexture(gl, x0, y0 - dw, xxx, y1 + dw, texId, a1.x, a1.y, cutoffX, a1.height, fr1, fg1, fb1, tint.alpha)
                var a2 = asset.NINE_PATCH_NORMAL_LEFT_BOTTOM
                GlTextureRenderer.drawCroppedTexture(gl, x0, y1 + dw, xxx, y1, texId, a2.x, a2.y, cutoffX, a2.height, fr1, fg1, fb1, tint.alpha)

                // left space color
                a0 = asset.NINE_PATCH_NORMAL_LEFT_TOP
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y0, ccx, y0 - dw, texId,
                    a0.x + cutoffX, a0.y,
                    a0.width - cutoffX, a0.height,
                    fr0, fg0, fb0, tint.alpha
                )
                a1 = asset.NINE_PATCH_NORMAL_LEFT_MID
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y0 - dw, ccx, y1 + dw, texId,
                    a1.x + cutoffX, a1.y,
                    a1.width - cutoffX, a1.height,
                    fr0, fg0, fb0, tint.alpha
                )
                a2 = asset.NINE_PATCH_NORMAL_LEFT_BOTTOM
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y1 + dw, ccx, y1, texId,
                    a2.x + cutoffX, a2.y,
                    a2.width - cutoffX, a2.height,
                    fr0, fg0, fb0, tint.alpha
                )
            }

            // center background
            if (xxx < ccx) {
                // center space color
                var a0 = asset.NINE_PATCH_NORMAL_CENTER_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0, x1 - dw, y0 - dw, texId, a0, fr0, fg0, fb0, tint.alpha)
                var a1 = asset.NINE_PATCH_NORMAL_CENTER_MID
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0 - dw, x1 - dw, y1 + dw, texId, a1, fr0, fg0, fb0, tint.alpha)
                var a2 = asset.NINE_PATCH_NORMAL_CENTER_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y1 + dw, x1 - dw, y1, texId, a2, fr0, fg0, fb0, tint.alpha)
            } else if (xxx > x1 - dw) {
                // center color
                var a0 = asset.NINE_PATCH_NORMAL_CENTER_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0, x1 - dw, y0 - dw, texId, a0, fr1, fg1, fb1, tint.alpha)
                var a1 = asset.NINE_PATCH_NORMAL_CENTER_MID
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0 - dw, x1 - dw, y1 + dw, texId, a1, fr1, fg1, fb1, tint.alpha)
                var a2 = asset.NINE_PATCH_NORMAL_CENTER_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y1 + dw, x1 - dw, y1, texId, a2, fr1, fg1, fb1, tint.alpha)
            } else {
                // center color
                var a0 = asset.NINE_PATCH_NORMAL_CENTER_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0, xxx, y0 - dw, texId, a0, fr1, fg1, fb1, tint.alpha)
                var a1 = asset.NINE_PATCH_NORMAL_CENTER_MID
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0 - dw, xxx, y1 + dw, texId, a1, fr1, fg1, fb1, tint.alpha)
                var a2 = asset.NINE_PATCH_NORMAL_CENTER_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y1 + dw, xxx, y1, texId, a2, fr1, fg1, fb1, tint.alpha)

                // center space color
                a0 = asset.NINE_PATCH_NORMAL_CENTER_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, xxx, y0, x1 - dw, y0 - dw, texId, a0, fr0, fg0, fb0, tint.alpha)
                a1 = asset.NINE_PATCH_NORMAL_CENTER_MID
                GlTextureRenderer.drawTextureAtCorner(gl, xxx, y0 - dw, x1 - dw, y1 + dw, texId, a1, fr0, fg0, fb0, tint.alpha)
                a2 = asset.NINE_PATCH_NORMAL_CENTER_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, xxx, y1 + dw, x1 - dw, y1, texId, a2, fr0, fg0, fb0, tint.alpha)
            }

            // right background
            val ccx2 = x1 - dw
            if (xxx < ccx2) {
                // right space color
                var a0 = asset.NINE_PATCH_NORMAL_RIGHT_TOP
                GlTextureRenderer.drawTextureAtCorner(gl, ccx2, y0, x1, y0 - dw, texId, a0, fr0, fg0, fb0, tint.alpha)
                var a1 = asset.NINE_PATCH_NORMAL_RIGHT_MID
                GlTextureRenderer.drawTextureAtCorner(gl, ccx2, y0 - dw, x1, y1 + dw, texId, a1, fr0, fg0, fb0, tint.alpha)
                var a2 = asset.NINE_PATCH_NORMAL_RIGHT_BOTTOM
                GlTextureRenderer.drawTextureAtCorner(gl, ccx2, y1 + dw, x1, y1, texId, a2, fr0, fg0, fb0, tint.alpha)
            } else {
                // right color
                var a0 = asset.NINE_PATCH_NORMAL_RIGHT_TOP
                // Texels of the right cell covered by the fill, counted from ccx2.
                val cutoffX = ((xxx - ccx2) * a0.width / dw).toInt()
                GlTextureRenderer.drawCroppedTexture(gl, ccx2, y0, xxx, y0 - dw, texId, a0.x, a0.y, cutoffX, a0.height, fr1, fg1, fb1, tint.alpha)
                var a1 = asset.NINE_PATCH_NORMAL_RIGHT_MID
                GlTextureRenderer.drawCroppedTexture(gl, ccx2, y0 - dw, xxx, y1 + dw, texId, a1.x, a1.y, cutoffX, a1.height, fr1, fg1, fb1, tint.alpha)
                var a2 = asset.NINE_PATCH_NORMAL_RIGHT_BOTTOM
                GlTextureRenderer.drawCroppedTexture(gl, ccx2, y1 + dw, xxx, y1, texId, a2.x, a2.y, cutoffX, a2.height, fr1, fg1, fb1, tint.alpha)

                // right space color
                a0 = asset.NINE_PATCH_NORMAL_RIGHT_TOP
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y0, x1, y0 - dw, texId,
                    a0.x + cutoffX, a0.y,
                    a0.width - cutoffX, a0.height,
                    fr0, fg0, fb0, tint.alpha
                )
                a1 = asset.NINE_PATCH_NORMAL_RIGHT_MID
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y0 - dw, x1, y1 + dw, texId,
                    a1.x + cutoffX, a1.y, a1.width - cutoffX, a1.height,
                    fr0, fg0, fb0, tint.alpha
                )
                a2 = asset.NINE_PATCH_NORMAL_RIGHT_BOTTOM
                GlTextureRenderer.drawCroppedTexture(
                    gl, xxx, y1 + dw, x1, y1, texId,
                    a2.x + cutoffX, a2.y,
                    a2.width - cutoffX, a2.height,
                    fr0, fg0, fb0, tint.alpha
                )
            }

            // outline
            run {
                var a = asset.NINE_PATCH_NORMAL_TOP_LEFT
                // The normal outline is drawn at full white whatever state.alpha is. tint.alpha
                // still supplies its alpha.
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y0, ccx, y0 - dw, texId, a, 1f, 1f, 1f, tint.alpha)
                a = asset.NINE_PATCH_NORMAL_TOP_CENTER
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0, x1 - dw, y0 - dw, texId, a, 1f, 1f, 1f, tint.alpha)
                a = asset.NINE_PATCH_NORMAL_TOP_RIGHT
                GlTextureRenderer.drawTextureAtCorner(gl, x1 - dw, y0, x1, y0 - dw, texId, a, 1f, 1f, 1f, tint.alpha)
                a = asset.NINE_PATCH_NORMAL_MID_LEFT
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y0 - dw, ccx, y1 + dw, texId, a, 1f, 1f, 1f, tint.alpha)
                a = asset.NINE_PATCH_NORMAL_MID_CENTER
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y0 - dw, x1 - dw, y1 + dw, texId, a, 1f, 1f, 1f, tint.alpha)
                a = asset.NINE_PATCH_NORMAL_MID_RIGHT
                GlTextureRenderer.drawTextureAtCorner(gl, x1 - dw, y0 - dw, x1, y1 + dw, texId, a, 1f, 1f, 1f, tint.alpha)
                a = asset.NINE_PATCH_NORMAL_BOTTOM_LEFT
                GlTextureRenderer.drawTextureAtCorner(gl, x0, y1 + dw, ccx, y1, texId, a, 1f, 1f, 1f, tint.alpha)
                a = asset.NINE_PATCH_NORMAL_BOTTOM_CENTER
                GlTextureRenderer.drawTextureAtCorner(gl, ccx, y1 + dw, x1 - dw, y1, texId, a, 1f, 1f, 1f, tint.alpha)
                a = asset.NINE_PATCH_NORMAL_BOTTOM_RIGHT
                GlTextureRenderer.drawTextureAtCorner(gl, x1 - dw, y1 + dw, x1, y1, texId, a, 1f, 1f, 1f, tint.alpha)
            }
        }

        // The text line sits a little above center and drops when pressed. With dw = 45 the offset
        // is 45 * 15 / 64 ≈ 10.5 normally and 45 * 5 / 64 ≈ 3.5 when pressed.
        val y = centerY + dw * (if (state.isPressed) 5f else 15f) / 64

        // One gray level serves the text and the icon. It fades with state.alpha like the
        // premultiplied bar colors.
        val r = t.textAlpha * state.alpha
        // Text and icon are drawn after the background so they sit over it. Subclasses change them
        // by overriding these hooks.
        drawTitle(gl, centerX, y, height, r, tint.alpha)
        drawSubtitle(gl, centerX, y, height, r, tint.alpha)

        drawIcon(gl, y, x0, x1, height, texId, r, tint.alpha)

        // Blending is switched off before returning, so later drawing starts with it disabled.
        gl.glDisable(GL10.GL_BLEND)
    }

    /**
     * Final, so subclasses keep the panel's positioning. It only forwards to the panel.
     */
    final override fun setPosition(x: Float, y: Float) {
        super.setPosition(x, y)
    }

    open fun drawIcon(
        gl: GL10,
        y: Float,
        x0: Float,
        x1: Float,
        height: Float,
        texId: Int,
        r: Float,
        alpha: Float
    ) {
        // The icon side is 28% of the height, 70 for height 250. Its center sits 1.2 icon widths
        // in from the right edge, or from the left edge when the layout is mirrored, where the
        // mirrored image is used.
        val dx = height * .28f
        val icon: Texture2
        if (LayoutMirror.mirrored) icon = Assets.common.iconMirrored else icon = Assets.common.icon
        val iconX = if (LayoutMirror.mirrored) x0 + dx * 1.2f else x1 - dx * 1.2f
        GlTextureRenderer.drawTextureCentered(gl, iconX, y, dx, dx, texId, icon, r, r, r, alpha)
    }

    open fun drawTitle(
        gl: GL10, x: Float, y: Float, height: Float, r: Float, alpha: Float
    ) {
        // The title line is y + 0.9 * h, which is y + 0.18 * height: 45 above y for height 250.
        val h = height * .2f
        title.draw(
            gl,
            x,
            y - h * .1f + h,
            1f,
            1f,
            0f,
            HAlign.CENTER,
            r,
            r,
            r,
            alpha
        )
    }

    open fun drawSubtitle(
        gl: GL10, x: Float, y: Float, height: Float, r: Float, alpha: Float
    ) {
        // Drawn 20% of the height below y. Red, green and blue are r, 0.9r and 0.8r, a warmer tone
        // than the title.
        subtitle.draw(
            gl,
            x,
            y - height * .2f,
            1f,
            1f,
            0f,
            HAlign.CENTER,
            r * 1f,
            r * .90f,
            r * .80f,
            alpha
        )
    }

    /**
     * Stores the progress and, unless the settings hide the percent label, shows it as the
     * subtitle. When the label is hidden the subtitle keeps its resource text.
     */
    open fun setPercent(percent: Float) {
        this.percent = percent

        if (!App.host.settings().percentLabelHidden) {
            // One decimal in the default locale, so 66.66 becomes 66.7%. Locales that use a
            // decimal comma show 66,7%.
            subtitle.setText(
                String.format(Locale.getDefault(), "%.1f%%", percent)
            )
            // Invalidated so the label is rendered again with the new text.
            subtitle.invalidate()
        }

        // Called on every update, whether or not the subtitle changed.
        animate(.2f)
    }

    override fun dispose() {
        title.invalidate()
    }
}
