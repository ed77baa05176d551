/*
 * Draws a button sprite from the shared Assets.common art, with a text caption and one or more
 * icon textures. drawFrame picks the normal or pressed fill and overlay, draws the caption, and
 * then hands icon drawing to drawGlyphs, which VolumeLabel overrides. OverlayDialog reads listener
 * and sound when a label is tapped.
 */
package ui.overlay

import android.content.Context
import android.graphics.Typeface
import app.dialog.MultiTextureSprite
import app.graphics.GlTextureRenderer
import app.sprites.Assets
import app.text.HAlign
import app.text.TextLabel2
import com.talderix.easysudoku.core.Game
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import texture.Texture2

open class ResourceLabel(
	context: Context,
	x: Int,
	y: Int,
	pos2: Float,
	pos3: Float,
	labelSize: Int,
	textFont: Typeface,
	labelRes: Int,
	vararg icons: Texture2) : MultiTextureSprite(context, x, y, pos2, pos3, labelSize.toFloat(), labelSize.toFloat(), Assets.common, *icons) {
	val caption: TextLabel2
	var glyphScale = 0.68f
	/**
	 * Width-to-height factor for the icons: the absolute aspect ratio of the first icon, or 1 when
	 * there are none. For example, size 100, glyphScale 0.68 and ratio 1.5 draw icons 102 wide by
	 * 68 high.
	 */
	val textureScale = if (icons.isNotEmpty()) abs(icons[0].aspectRatio) else 1f

	/** The label as the tap target of a navigation button: its own listener and sound. */
	val frame: ResourceLabel
		get() = this
	val button: ResourceLabel
		get() = this
	var listener: app.touch.EventDispatcher? = null
	/**
	 * When this label is tapped, OverlayDialog.onPartTapped calls sound?.finish() and then
	 * listener?.dispatch(this, 0).
	 */
	var sound: app.touch.Controller? = null

	/** Sets the icon size as a share of the label size. */
	fun scaleIcon(scale: Float) {
		glyphScale = scale
	}

	/** The edge the label slides in from and out to. */
	fun anchorTo(direction: animation.FrameDirection) {
		setHandler(direction)
	}

	init {
		// The caption text comes from labelRes, and its size comes from fitTextSizeToHeight
		// applied to 0.28 of labelSize.
		caption = TextLabel2(this.context.getString(labelRes), GlTextureRenderer.fitTextSizeToHeight(textFont, labelSize.toFloat() * 0.28f), textFont)
	}

	override fun drawFrame(gl: GL10) {
		gl.glEnable(GL10.GL_BLEND)
		// The colours below are multiplied by alpha first, which matches this GL_ONE source
		// factor.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
		// The button quad spans width/2 on each side of a point that sits 5% of width left of
		// centerX.
		val right = centerX - width * 0.05f
		val top = centerY - height / 2f
		val left = right + width / 2f
		val bottom = centerY + height / 2f
		val left2 = right - width / 2f
		val alpha = this.alpha * scale
		val textureInfo = Assets.common
		val frame = textureInfo.textureId
		val r = tint.red * alpha
		val g = tint.green * alpha
		val b = tint.blue * alpha
		val a = tint.alpha * layer.opacity
		if (isPressed) {
			GlTextureRenderer.drawTextureAtCorner(gl, top, left, bottom, left2, frame, textureInfo.buttonFillPressed, r, g, b, a)
			GlTextureRenderer.drawTextureAtCorner(gl, top, left, bottom, left2, frame, textureInfo.buttonOverlayPressed, alpha, alpha, alpha, a)
		} else {
			GlTextureRenderer.drawTextureAtCorner(gl, top, left, bottom, left2, frame, textureInfo.buttonFill, r, g, b, a)
			GlTextureRenderer.drawTextureAtCorner(gl, top, left, bottom, left2, frame, textureInfo.buttonOverlay, alpha, alpha, alpha, a)
		}
		// Pressing moves the icons toward 'right': with width 192 the offset is 5 instead of 15.
		val icon_x = if (isPressed) 5f * width / 192f else 15f * width / 192f
		// The caption sits 0.76 of width to the left of the icon position.
		caption.draw(gl, centerY, right + icon_x - width * 0.76f, 0f, HAlign.CENTER, alpha * tint.red, alpha * tint.green, alpha * tint.blue, tint.alpha * layer.opacity)
		drawGlyphs(gl, centerY, right, width, icon_x, alpha * Game.theme.iconBrightness)
		gl.glDisable(GL10.GL_BLEND)
	}

	open fun drawGlyphs(gl: GL10, pos1: Float, right: Float, size: Float, icon_x: Float, alpha: Float) {
		// selected counts from 1: a nonzero value draws only that item, and zero draws every item
		// at the same spot.
		if (textures.selected != 0) {
			GlTextureRenderer.drawTextureCentered(gl, pos1, right + icon_x, textureScale * size * glyphScale, size * glyphScale, getTextureId(0), (textures.items as Array<Texture2>)[textures.selected - 1], alpha, alpha, alpha, tint.alpha * layer.opacity)
		} else {
			for (bm in (textures.items as Array<Texture2>)) {
				GlTextureRenderer.drawTextureCentered(gl, pos1, right + icon_x, textureScale * size * glyphScale, size * glyphScale, getTextureId(0), bm, alpha, alpha, alpha, tint.alpha * layer.opacity)
			}
		}
	}
}
