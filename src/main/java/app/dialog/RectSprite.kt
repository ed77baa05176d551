/*
 * Draws a solid rectangle in its RGBA colour, with alpha multiplied by Config.scale, using
 * standard alpha blending.
 */
package app.dialog

import android.content.Context
import app.graphics.GlTextureRenderer
import app.graphics2.RgbaColor
import javax.microedition.khronos.opengles.GL10

/**
 * カラーの矩形を表示するスプライト
 */ 
open class RectSprite(c: Context?, var x: Float, var y: Float, 
		var width: Float, var height: Float, 
		red: Float, green: Float, blue: Float, alpha: Float): 
		AbstractDialog(c) {
	
	/** 背景色 */
	val color: RgbaColor = RgbaColor(red, green, blue, alpha)
	
	override fun drawFrame(gl: GL10) {
		gl.glEnable(GL10.GL_BLEND)
		// Blending is turned on only around this draw and turned off afterwards.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA)
		// 背景をセット
		GlTextureRenderer.drawColoredRect(gl, x, y, width, height, 
				color.red, color.green, color.blue, 
				color.alpha * Config.scale)
		gl.glDisable(GL10.GL_BLEND)
	}
}
