/*
 * Draws a text label through its renderer at x and y, using the given scale, horizontal alignment
 * and colour, with alpha multiplied by Config.scale. Texture loading and deletion go to a
 * TextureSet created without a BitmapRes, while release goes to the text renderer instead.
 */
package app.dialog

import android.content.Context
import android.graphics.Typeface
import app.graphics2.RgbaColor
import javax.microedition.khronos.opengles.GL10
import app.text.HAlign
import app.text.TextLabel2 as TextHolder
import texture.GlTextureSet
import texture.TextureSet

/**
 * テキストを表示するスプライト
 */ 
open class TextSprite(c: Context, x: Float, y: Float, str: String, 
		textSize: Float, typeface: Typeface, 
		/** 水平方向の文字位置 */
		var horizon: HAlign, 
		/** 全体スケール */
		var scale: Float, 
		/** テキストの色 */
		red: Float, green: Float, blue: Float, alpha: Float): 
		AbstractDialog(c), GlTextureSet {
	
	/** 表示ずみ座標 */
	var x = x
		set(value) { if (field != value) field = value }
	
	/** 表示ずみ座標 */
	var y = y
		set(value) { if (field != value) field = value }
	
	/** 表示するテキスト */
	val text = TextHolder(str, textSize, typeface)
	
	/** レンダラを保持するテクスチャセット */
	val bitmap = TextureSet()
	/** テキストの色 */
	val color = RgbaColor(red, green, blue, alpha)
	
	override fun drawFrame(gl: GL10) {
		gl.glEnable(GL10.GL_BLEND)
		// Unlike RectSprite, the source factor is GL_ONE, so the source colour is not scaled by
		// its alpha when blended.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
		// テキストをレンダリングする
		text.renderer.draw(gl, x, y, scale, horizon, 
				color.red, color.green, color.blue, 
				color.alpha * Config.scale)
		gl.glDisable(GL10.GL_BLEND)
	}
	
	override fun release() {
		// レンダラを破棄する
		text.renderer.release()
	}
	
	override fun loadTextures(c: Context, gl: GL10) {
		
		// 全てのBitmapをロードする
		bitmap.loadTextures(c, gl)
	}
	
	override fun deleteTextures(gl: GL10) {
		
		// GLテクスチャを破棄する
		bitmap.deleteTextures(gl)
	}
}
