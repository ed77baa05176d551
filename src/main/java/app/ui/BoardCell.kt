/*
 * Builds a bottom strip of the screen: a full-width HighlightCell band with three equal tiles over
 * it, a MaxLifeCell followed by stars and jewels ValueCells. The paused, dirty and inherited
 * enabled flags decide when update and onDismiss copy dirty into the band's selected flag and call
 * the base update. onShown clears paused and sets dirty, and onHidden clears enabled.
 */
package app.ui

import android.content.Context
import android.graphics.Typeface
import animation.FrameDirection
import app.font.FontPreset
import app.locale.AppLanguage
import app.view.BaseDialog
import ui.overlay.OverlayDialog

class BoardCell(context: Context, face: Typeface?, numericType: FontPreset, lang: AppLanguage, w: Int, h: Int, cellH: Int) : BaseDialog(context), OverlayDialog.DismissListener {
    val bottomLimit: Int
    val inputRow: HighlightCell
    private val maxLifeView: MaxLifeCell
    private val firstOption: ValueCell
    private val secondOption: ValueCell
    var paused: Boolean = false
    private var dirty: Boolean = false

    /** The header's parts under the names the screen uses: lives (play), stars, jewels (shop). */
    val playButton: ValueCell get() = maxLifeView
    val gameServicesButton: ValueCell get() = firstOption
    val shopButton: ValueCell get() = secondOption
    val background: HighlightCell get() = inputRow

    /** Hidden with the footer: a dismiss then does not redraw. */
    var fullHide: Boolean
        get() = paused
        set(value) { paused = value }

    /** Set while the header sits over the level lists rather than over the home menu. */
    var compact: Boolean = false

    init {
        // bottomLimit is the strip's top edge, which isInBoardArea also tests against: h = 1920
        // and cellH = 200 give 1720.
        this.bottomLimit = h - cellH
        inputRow = HighlightCell(context, w, h, 0, h, w, bottomLimit)
        inputRow.setTouchHandler(FrameDirection.TOP)
        addControl(inputRow)

        val optionWidth = w.toFloat()
        val tileInset = optionWidth * 0.01f
        // Four insets of 1% of the width (left, two gaps, right) leave three equal tiles: w = 1000
        // gives an inset of 10, a tile width of 320 and centres at 170, 500 and 830.
        val optionWidthPx = (optionWidth - tileInset * 4) / 3
        val optionCenterX = tileInset + optionWidthPx / 2
        val centerY = h - cellH / 2.0f
        val optionHeight = cellH * 0.7f
        maxLifeView = MaxLifeCell(context, face, numericType, lang, w, h, optionCenterX, centerY, optionWidthPx, optionHeight)
        addControl(maxLifeView)

        val secondOptionX = optionCenterX + (optionWidthPx + tileInset)
        firstOption = ValueCell(context, numericType, w, h, secondOptionX, centerY, optionWidthPx, optionHeight, Metric.STARS)
        addControl(firstOption)

        secondOption = ValueCell(context, numericType, w, h, secondOptionX + (optionWidthPx + tileInset), centerY, optionWidthPx, optionHeight, Metric.JEWELS)
        addControl(secondOption)

        // Set after all four controls are added.
        ready = true
    }

    override fun onHidden() {
        enabled = false
    }

    override fun onDismiss() {
        if (!paused) {
            inputRow.selected = dirty
            super.update()
        }
    }

    /**
     * dirty becomes true on every call, whether or not the base update runs.
     */
    override fun update() {
        if (!enabled) {
            inputRow.selected = dirty
            super.update()
        }
        dirty = true
    }

    override fun isInBoardArea(x: Float, y: Float): Boolean {
        return bottomLimit <= y
    }

    /**
     * Unlike update and onDismiss, this redraws without checking enabled or paused.
     */
    fun refresh() {
        inputRow.selected = dirty

        super.update()
    }

    override fun onShown() {
        paused = false
        dirty = true
    }
}
