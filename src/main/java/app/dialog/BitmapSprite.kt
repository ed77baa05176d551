package app.dialog

import android.content.Context
import app.graphics.GlTextureRenderer
import app.graphics2.RgbaColor
import javax.microedition.khronos.opengles.GL10
import texture.BitmapRes
import texture.GlTextureSet
import texture.Texture2
import texture.TextureSet
import util.holder.ArrayHolder

/**
 * ビットマップ画像を表示するスプライト
 */ 
open class BitmapSprite(c: Context?, x: Float, y: Float, 
		width: Float, height: Float, 
		bitmapRes: BitmapRes): 
		AbstractDialog(c), GlTextureSet {
	
	/** 表示ずみ座標 */
	var x = x
	
	/** 表示ずみ座標 */
	var y = y
	
	var width = width
	
	var height = height
	
	
	/** テクスチャ保持セット */
	val bitmap = TextureSet(bitmapRes)
	/** 各レンダラの座標情報 */
	val rects = ArrayHolder(*arrayOf(sizeTexture(c, x, y, width, height, 
			bitmapRes)))
	/** 背景色 */
	val color = RgbaColor()
	
	/** 座標の縦横比に合わせて画像の切り出し範囲を求める */
	private fun sizeTexture(c: Context?, x: Float, y: Float, width: Float, 
			height: Float, bitmapRes: BitmapRes): Texture2 {
		
		// 何度かトライを行う
		var count = 0
		// An exception is retried until the count passes 100, then rethrown with the file name. A
		// size of zero or less is treated as an exception and counted the same way.
		do {
			count++
			try {
				// 指定されたテクスチャの大きさを読み取る
				val size = bitmapRes.readSize(c!!)
				val textureWidth = size.x
				val textureHeight = size.y
				
				// 大きさが0以下のときは読み直す
				if (textureWidth <= 0 || textureHeight <= 0) throw IllegalStateException("Bitmap size is zero or less")
				
				// 座標と実際の大きさとの縮尺比率
				val scale = (width - x) / (y - height)
				// 元画像の大きさに対する、座標の縦横どちらに合わせるか
				val isFitToWidth = scale / (textureWidth.toFloat() / 
						textureHeight.toFloat()) > 1.0f
				// Centre crop. Texture 200x100 with scale 0.5 (0.5/2 is not above 1) gives w=50,
				// h=100, x offset 75. With scale 4 (4/2 > 1) it gives w=200, h=50, y offset 25.
				val w = if (isFitToWidth)
							textureWidth
						else 
							(textureHeight * scale).toInt()
				val h = if (isFitToWidth)
							(textureWidth / scale).toInt()
						else
							textureHeight
				// 合わせた際に画像が余る場合は中央に合わせる
				return Texture2(
						if (isFitToWidth) 0 else (textureWidth - w) / 2, 
						if (isFitToWidth) (textureHeight - h) / 2 else 0, 
						
						w, h, 
						
						if (isFitToWidth) w else h
				)
			} catch (e: Exception) {
				// The error is thrown only on the 101st failed attempt.
				if (count > 100) {
					throw RuntimeException("'Sprite'" + 
							" Trying to get bitmap size $count times. " + 
							"FileName : ${bitmapRes.fileName}", e)
				}
			}
		} while (true)
	}
	
	override fun drawFrame(gl: GL10) {
		gl.glEnable(GL10.GL_BLEND)
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
		
		// カラーを取得
		val red = color.red
		val green = color.green
		val blue = color.blue
		// Alpha is scaled by Config.scale. Blending expects premultiplied colour.
		val alpha = color.alpha * Config.scale
		
		// 0の場合はすべての位置情報を描写し、
		// それ以外は指定番号の位置情報を描写する
		val a = rects
		// With size 0, every entry in items is drawn. Otherwise only items[size - 1] is drawn.
		// Both always use the first texture.
		when (val aSize = a.size) {
			0 -> for (r in a.items)     // すべてのレンダラを実行
					GlTextureRenderer.drawTextureAtCorner(gl, 
							x, y, width, height, 
							bitmap.bitmapRes[0].textureId, 
							r, red, green, blue, alpha)
			
			else -> GlTextureRenderer.drawTextureAtCorner(gl, 
					x, y, width, height, 
					bitmap.bitmapRes[0].textureId, 
					a.items[aSize - 1], red, green, blue, alpha)
		}
		gl.glDisable(GL10.GL_BLEND)
	}
	
	override fun loadTextures(c: Context, gl: GL10) {
		
		// 全てのBitmapをロードする
		bitmap.loadTextures(c, gl)
	}
	
	override fun deleteTextures(gl: GL10) {
		
		// GLテクスチャを破棄する
		bitmap.deleteTextures(gl)
	}
	
	override fun release() { bitmap.release() }
}
