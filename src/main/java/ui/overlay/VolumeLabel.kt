/*
 * A ResourceLabel with no icon list that draws volumeTexture as its only glyph; volumeTexture is
 * read from the setting's bgmVolume when the label is built.
 */
package ui.overlay

import android.content.Context
import android.graphics.Typeface
import app.graphics.GlTextureRenderer
import app.sound.VolumeSetting
import javax.microedition.khronos.opengles.GL10
import texture.Texture2

class VolumeLabel(
	context: Context,
	x: Int,
	y: Int,
	pos2: Float,
	pos3: Float,
	labelSize: Int,
	textFont: Typeface,
	labelRes: Int,
	volumeSetting: VolumeSetting) : ResourceLabel(context, x, y, pos2, pos3, labelSize, textFont, labelRes) {
	var volumeTexture: Texture2

	init {
		volumeTexture = volumeSetting.bgmVolume
	}

	/**
	 * With no icons, textureScale is 1, so the texture is drawn square at size times glyphScale.
	 */
	override fun drawGlyphs(gl: GL10, pos1: Float, right: Float, size: Float, icon_x: Float, alpha: Float) {
		GlTextureRenderer.drawTextureCentered(gl, pos1, right + icon_x, textureScale * size * glyphScale, size * glyphScale, getTextureId(0), volumeTexture, alpha, alpha, alpha, tint.alpha * layer.opacity)
	}
}
