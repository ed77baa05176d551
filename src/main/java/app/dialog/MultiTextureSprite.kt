/*
 * Serves as an abstract animated control widget that owns one TextureSet built from a BitmapRes
 * and a list of Texture2 regions. Loading, deleting and releasing textures all delegate to that
 * set, and getTextureId reads the GL id of an entry by index.
 */
package app.dialog

import android.content.Context
import javax.microedition.khronos.opengles.GL10
import texture.BitmapRes
import texture.GlTextureSet
import texture.Texture2
import texture.TextureSet
import util.holder.ArrayHolder

/**
 * アニメーションをサポートする多重テクスチャスプライト
 */ 
abstract class MultiTextureSprite(context: Context?, anchorPoint: Int, 
		leavingDirection: Int, x: Float, y: Float, 
		width: Float, height: Float, bitmapRes: BitmapRes, 
		vararg textures: Texture2): ControlWidget(context, 
		anchorPoint, leavingDirection, x, y, width, height), GlTextureSet {
	
	/** テクスチャ保持セット */
	val bitmap = TextureSet(bitmapRes)
	/** 各テクスチャの位置情報 */
	val textures = ArrayHolder(*textures)
	
	/**
	 * テクスチャのIDを返す
	 */ 
	open fun getTextureId(textureIndex: Int): Int = 
			bitmap.bitmapRes[textureIndex].textureId
	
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
