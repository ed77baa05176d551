/*
 * Draws an animated scrolling panel over the game board with up to two wrapped text labels beside
 * bullet icons, a close tile at its top corner and a corner icon at its bottom. updateTargetRect
 * picks the panel's rectangle from the board geometry and the focused cell. onUpdate moves the
 * drawn edges between targetRect and startRect in eased steps, and drawFrame paints the nine-patch
 * background, border, labels and buttons at those edges. Touches reach the scroll base only while
 * no slide runs. A separate dismiss counter dims and then restores the panel's alpha over 300
 * frames.
 */
package app.game

import android.content.Context
import android.graphics.Typeface
import animation.Easing
import com.talderix.easysudoku.core.Game
import app.dialog.AbstractDialog
import app.dialog.ScrollWidget
import app.dialog.ScrollWidgetBase
import app.graphics.GlTextureRenderer
import app.graphics.RectF as RectBounds
import app.locale.AppLanguage
import app.render.HighlightTile
import app.render.IconTile
import app.screen2.GlHelper
import app.sprites.Assets
import app.widget.SizeMode
import app.text.HAlign
import app.text.TextAlign
import app.text.TextBox
import app.text.VAlign
import ease.EaseMath as MathUtil
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs

class KeypadView(context: Context, font: Typeface, rc: AppLanguage, val width: Int, height: Int, se: SudokuBoard) : ScrollWidgetBase(context, width, height, ScrollWidget.Orientation.VERTICAL, arrayOf(Assets.common))
{
	/**
	 * Fixed at construction from the given size; selects the portrait layout in updateTargetRect.
	 */
	val portrait = width < height

	/**
	 * Row-major board cell index; updateTargetRect takes its row as cellIndex / gridSize.
	 */
	var cellIndex: Int = 0

	val gridSize = se

	val targetRect = RectBounds()

	/**
	 * left, top, right and bottom are the edges drawFrame paints at, written only by onUpdate
	 * while a slide runs; top holds the larger y value, as gridSize.top does for the board.
	 */
	var left: Float = 0f

	var top: Float = 0f

	var right: Float = 0f

	var bottom: Float = 0f

	val startRect = RectBounds()

	/**
	 * animFrame counts update ticks into the slide, animDuration is its length in ticks, and
	 * animating gates both the interpolation and touch input.
	 */
	var animFrame: Int = 0

	var animDuration: Int = 0

	var animating: Boolean = false

	val firstLabel: TextBox

	val secondLabel: TextBox

	val bl: HighlightTile

	val bm: IconTile

	var showLabelOne: Boolean = false

	var showLabelTwo: Boolean = false

	/**
	 * Height of the first label as last drawn; the second label goes this far below it, and it is
	 * 0 when the first label is hidden.
	 */
	var labelHeight: Float = 0f

	/**
	 * While dismissing, drawFrame advances dismissFrame once per frame and scales the alpha;
	 * reaching 300 clears the flag.
	 */
	var dismissing: Boolean = false

	var dismissFrame: Int = 0

	init
	{
		// One cell's height, taking the board as nine rows; the text size is fitted to 70% of it.
		val cellHeight = (se.top - se.bottom) / 9
		val fontSize = GlTextureRenderer.fitTextSizeToHeight(font, cellHeight * 0.7f);
		val textAlign = if (AbstractDialog.mirrored) TextAlign.RIGHT else TextAlign.LEFT
		firstLabel = TextBox("", fontSize, font, rc.localeInfo, textAlign, 0f, 1f)
		secondLabel = TextBox("", fontSize, font, rc.localeInfo, textAlign, 0f, 1f)

		// Close tile one cell wide at 60% scale; the corner icon is sized by height to 1.2 cells.
		bl = HighlightTile(0f, 0f, cellHeight, Assets.common.closeIcon)
		bl.scale2 = 0.6f
		bm = IconTile(0f, 0f, SizeMode.HEIGHT, cellHeight * 1.2f, Assets.common.cornerIcon)

		addButton(bl)
		addButton(bm)

		// Starts without taking touches; setting active to true enables it.
		enabled = false
	}

	/**
	 * Always reports the event as handled, so nothing underneath receives touches even while the
	 * animation blocks them here.
	 */
	// The names the game engine uses for this panel when it shows the result of a mistake check:
	// the first label tells of pencil marks that are not candidates, the second of cells that
	// miss one; the panel slides in next to the focused (first wrong) cell.
	var showNonCandidate: Boolean
		get() = showLabelOne
		set(value) { showLabelOne = value }
	val nonCandidateLabel: TextBox get() = firstLabel
	var showMissing: Boolean
		get() = showLabelTwo
		set(value) { showLabelTwo = value }
	val missingLabel: TextBox get() = secondLabel
	var focusedCell: Int
		get() = cellIndex
		set(value) { cellIndex = value }

	/**
	 * Call after changing focusedCell, because targetRect is not recomputed on its own.
	 */
	fun updateFocus() = updateTargetRect()

	/** Where the slide starts (the engine collapses it to the bottom edge) and where it ends. */
	val targetBounds: RectBounds get() = startRect
	val bounds: RectBounds get() = targetRect

	/** The scroll position of the labels; applyProgress scrolls them there at once. */
	var progress: Float
		get() = scrollOffset
		set(value) { scrollOffset = value }

	fun applyProgress(value: Float) = scrollTo(value)

	/** The frame time (FrameTiming) the slide ends at; setting it sets the slide's length. */
	var startTime: Long
		get() = timing.FrameTiming.clock.now.toLong() + (animDuration - animFrame)
		set(value) { animDuration = (value - timing.FrameTiming.clock.now).toInt().coerceAtLeast(1) }

	/** The current frame of the slide. */
	var step: Int
		get() = animFrame
		set(value) { animFrame = value }

	/** Shown and taking touches. */
	var active: Boolean
		get() = visible && enabled
		set(value) {
			visible = value
			enabled = value
			// Showing the panel again cancels any dismiss dimming left from before.
			if (value) {
				dismissing = false
				dismissFrame = 0
			}
		}

	/**
	 * Touches reach the scroll base only after the slide ends; the other pointer handlers follow
	 * the same rule.
	 */
	override fun onPointerDown(x: Float, y: Float): Boolean
	{
		if (!animating)
			super.onPointerDown(x, y)
		return true
	}

	override fun onPointerUp(x: Float, y: Float): Boolean
	{
		if (!animating)
			super.onPointerUp(x, y)
		return true
	}

	override fun onPointerMove(x: Float, y: Float): Boolean
	{
		if (!animating)
			super.onPointerMove(x, y)
		return true
	}

	/**
	 * While dismissing, a cancel only cuts the dimming down to its last 15 frames and is never
	 * passed on.
	 */
	override fun onPointerCancel(x: Float, y: Float): Boolean
	{
		if (!animating)
		{
			// skip straight to the fade-out while the overlay is still showing
			if (dismissing && dismissFrame < 285)
				dismissFrame = 285
			else if (!dismissing)
				super.onPointerCancel(x, y)
		}
		return true
	}

	/**
	 * Portrait: full width, filling the space under the board minus a margin of 3% of the board's
	 * bottom y at each end, so a board bottom of 1000 gives top 970 and bottom 30. Landscape: a
	 * band four cells high at the board's bottom or top edge.
	 */
	fun updateTargetRect()
	{
		val count = gridSize.gridSize
		val cellHeight = (gridSize.top - gridSize.bottom) / count

		val row = cellIndex / count
		if (portrait)
		{
			targetRect.left = 0F
			targetRect.right = width.toFloat()
			val offset = 0.03f * gridSize.bottom
			targetRect.top = gridSize.bottom - offset
			targetRect.bottom = offset
		} else
		{
			// keep the keypad on the half of the board away from the selected row
			if (row <= count / 2)
			{
				targetRect.top = gridSize.bottom + 4 * cellHeight
				targetRect.bottom = gridSize.bottom
			} else
			{
				targetRect.top = gridSize.top
				targetRect.bottom = gridSize.top - 4 * cellHeight
			}

			targetRect.left = 0F
			targetRect.right = width.toFloat()
		}
	}

	override fun onUpdate()
	{
		synchronized(this) {
			super.onUpdate()
			if (animating)
			{
				// Once animFrame passes animDuration, the flag clears and f is pinned to 1, so the
				// last step lands exactly on the end edges; a duration of 30 runs ticks 0 to 30
				// and tick 31 ends the slide.
				var f = Easing.IN_QUAD.ease(animFrame.toFloat() / animDuration.toFloat())
				if (animFrame > animDuration)
				{
					animating = false
					f = 1f
				}
				// Each edge is blended between targetRect and startRect by f through
				// MathUtil.lerp.
				left = MathUtil.lerp(targetRect.left, startRect.left, f, startRect.left)
				top = MathUtil.lerp(targetRect.top, startRect.top, f, startRect.top)
				right = MathUtil.lerp(targetRect.right, startRect.right, f, startRect.right)
				bottom = MathUtil.lerp(targetRect.bottom, startRect.bottom, f, startRect.bottom)
				animFrame++
			}
		}

	}

	override fun drawFrame(gl: GL10)
	{
		val gravity = VAlign.TOP

		GlHelper.enableBlend(gl, "gl", GL10.GL_BLEND, GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
		val localCommon = Assets.common
		val color = localCommon.textureId

		var transparency = config.alpha
		if (dismissing)
		{
			// fade in over 15 frames, hold, then fade out between frames 285 and 300
			var factor = 1f
			if (dismissFrame <= 15)
				factor = (1 * dismissFrame).toFloat() / 15
			else if (dismissFrame >= 300)
			{
				factor = 0f
				dismissing = false
			} else if (dismissFrame >= 285)
				factor = 1f - (dismissFrame - 285) / 15f
			// Alpha is scaled by 1 − 0.95·factor: at dismissFrame 6 the factor is 0.4 and alpha is
			// 62% of config.alpha, frames 15 to 285 hold it at 5%, and by 300 it is back in full.
			transparency -= factor * 0.95f * transparency
			dismissFrame++
		}

		val halfIcon = bm.width * 0.5f
		val red = Game.theme.red
		val green = Game.theme.green
		val blue = Game.theme.blue
		// Corner pieces are squares 0.75 icon widths across; the edge and centre pieces stretch
		// between them.
		val corner = halfIcon * 1.5f
		// background nine-patch tinted with the theme colour
		GlTextureRenderer.drawTextureAtCorner(gl, left, top, left + corner, top - corner, color, localCommon.bgTopLeft, red, green, blue, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, left + corner, top, right - corner, top - corner, color, localCommon.bgTop, red, green, blue, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, right - corner, top, right, top - corner, color, localCommon.bgTopRight, red, green, blue, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, left, top - corner, left + corner, bottom + corner, color, localCommon.bgLeft, red, green, blue, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, left + corner, top - corner, right - corner, bottom + corner, color, localCommon.bgCenter, red, green, blue, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, right - corner, top - corner, right, bottom + corner, color, localCommon.bgRight, red, green, blue, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, left, bottom + corner, left + corner, bottom, color, localCommon.bgBottomLeft, red, green, blue, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, left + corner, bottom + corner, right - corner, bottom, color, localCommon.bgBottom, red, green, blue, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, right - corner, bottom + corner, right, bottom, color, localCommon.bgBottomRight, red, green, blue, transparency)
		// untinted border nine-patch
		GlTextureRenderer.drawTextureAtCorner(gl, left, top, left + corner, top - corner, color, localCommon.borderTopLeft, 1f, 1f, 1f, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, left + corner, top, right - corner, top - corner, color, localCommon.borderTop, 1f, 1f, 1f, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, right - corner, top, right, top - corner, color, localCommon.borderTopRight, 1f, 1f, 1f, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, left, top - corner, left + corner, bottom + corner, color, localCommon.borderLeft, 1f, 1f, 1f, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, right - corner, top - corner, right, bottom + corner, color, localCommon.borderRight, 1f, 1f, 1f, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, left, bottom + corner, left + corner, bottom, color, localCommon.borderBottomLeft, 1f, 1f, 1f, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, left + corner, bottom + corner, right - corner, bottom, color, localCommon.borderBottom, 1f, 1f, 1f, transparency)
		GlTextureRenderer.drawTextureAtCorner(gl, right - corner, bottom + corner, right, bottom, color, localCommon.borderBottomRight, 1f, 1f, 1f, transparency)

		// Labels, bullets and the bar are drawn only once the slide has ended.
		if (!animating)
		{
			val offset = bm.height * 0.4f
			val mirrored = AbstractDialog.mirrored

			// The bullet x sits 1.25 half-icons plus one offset inside the left edge (the right
			// edge when mirrored); the text begins one offset further in.
			val globalX = if (mirrored) right - halfIcon * 1.25f - offset else left + halfIcon * 1.25f + offset
			var right2 = globalX
			right2 += if (mirrored) -offset else offset

			val halign = if (mirrored) HAlign.END else HAlign.START
			// Text may run until two offsets short of the corner icon's centre.
			val maxWidth = abs(globalX - bm.centerX) - offset * 2f

			var textHeight = 0f
			val y = top - halfIcon * 1.25f
			var visible = false

			if (showLabelOne)
			{
				drawTexture(gl, globalX, y - offset * 0.7f, offset, offset, color, localCommon.bulletIcon, 1f, 0.34117648f, 0.34117648f, transparency)
				firstLabel.maxWidth = maxWidth

				// The result of drawScrollStringItem decides whether heights are measured and
				// scroll bounds are set.
				visible = drawScrollStringItem(gl, firstLabel, right2, y, halign, gravity, 0f, 1f, 1f, 1f, transparency)
				if (visible)
				{
					labelHeight = measureWrappedHeight(firstLabel)
					textHeight = labelHeight
				}
			}
			else
				labelHeight = 0f
			if (showLabelTwo)
			{
				// Stacks the second label directly under the first one's measured height.
				val safeY = y - labelHeight
				drawTexture(gl, globalX, safeY - offset * 0.7f, offset, offset, color, localCommon.bulletIcon, 1f, 0.34117648f, 0.34117648f, transparency)
				secondLabel.maxWidth = maxWidth
				visible = visible or drawScrollStringItem(gl, secondLabel, right2, safeY, halign, gravity, 0f, 1f, 1f, 1f, transparency)
				if (visible) textHeight += measureWrappedHeight(secondLabel)
			}
			// Scroll content runs from y down to 1.25 half-icons above the bottom edge, with
			// textHeight summing the drawn labels.
			if (visible)
				setContentBounds(y, bottom + halfIcon * 1.25f, textHeight)

			var refX = if (mirrored) (left + halfIcon * 1.05f) else (right - halfIcon)
			drawBar(gl, refX, 5.0f, 1f, 1f, 1f, transparency)
		}

		// Buttons are placed from the current edges on every frame, so they travel with the slide;
		// the close tile's centre sits a quarter of its width below the top edge.
		val buttonWidth = bl.width
		bl.centerX = right - buttonWidth / 2f
		bl.centerY = top - 0.25f * buttonWidth
		bl.drawHighlight(gl, color, transparency)

		// The corner icon moves to the bottom-left when mirrored, inset by half an icon from the
		// side and the bottom.
		if (AbstractDialog.mirrored)
			bm.centerX = left + bm.width / 2f + halfIcon
		else
			bm.centerX = right - bm.width / 2f - halfIcon
		bm.centerY = bottom + bm.height / 2f + halfIcon
		bm.drawIconAt(gl, color, 1, transparency)

		gl.glDisable(GL10.GL_BLEND)
	}

	override fun release()
	{
		// Disposes the two TextBoxes created in init.
		firstLabel.dispose()
		secondLabel.dispose()
	}
}
