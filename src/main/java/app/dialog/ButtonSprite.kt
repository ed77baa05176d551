/*
 * Draws a rectangle in the padding colour, with its position and size read from a FrameAnimator.
 * show and hide start the animator's in and out frames in its current direction, and updateFrame
 * steps the animator. The animator's callback forwards input blocking to this sprite's enabled
 * flag.
 */
package app.dialog

import android.content.Context
import animation.AnimationCallback
import animation.FrameAnimation
import animation.FrameAnimator
import animation.FrameDirection
import app.graphics.GlTextureRenderer
import app.graphics2.RgbaColor
import javax.microedition.khronos.opengles.GL10

/**
 * ボタンのように振る舞うスプライトの基底クラス
 */ 
open class ButtonSprite(c: Context?, anchorPoint: Int, leavingDirection: Int, 
		x: Float, y: Float, w: Float, h: Float): AbstractDialog(c!!), 
		AnimationCallback, FrameAnimation {
	
	/** 出現/消失のアニメーションを制御する */
	val button = FrameAnimator(object: AnimationCallback { 
		override fun onShown() {}
		override fun onHidden() {}
		// Only setInputBlocked is forwarded; the animator's shown and hidden events are ignored.
		override fun setInputBlocked(enabled: Boolean) {
			this@ButtonSprite.enabled = enabled }}, 
			anchorPoint, leavingDirection, x, y, w, h)
	
	/** 背景色 */
	val padding: RgbaColor = RgbaColor()
	
	open val x: Float get() = button.getX()
	open val y: Float get() = button.getY()
	/**
	 * The animator's right and bottom edges are returned as width and height, and drawFrame passes
	 * them to drawColoredRect as such.
	 */
	open val width: Float get() = button.getRightEdge()
	open val height: Float get() = button.getBottomEdge()
	override fun isVisible(): Boolean = button.visible
	override fun isEnabled(): Boolean = button.enabled
	
	override fun drawFrame(gl: GL10) {
		gl.glEnable(GL10.GL_BLEND)
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA)
		// 背景色で矩形を描画
		GlTextureRenderer.drawColoredRect(gl, x, y, width, height, 
				padding.red, padding.green, padding.blue, 
				padding.alpha * Config.scale)
		gl.glDisable(GL10.GL_BLEND)
	}
	
	@Synchronized override fun updateFrame() {
		// フレームをステップ
		button.update()
	}
	
	override fun onShown() {  }
	
	override fun show(frame: Int) {
		// ボタンを出現させる
		button.startFrameIn(button.direction, frame)
	}
	
	override fun onHidden() {  }
	
	override fun hide(frame: Int) {
		// ボタンを消失させる
		button.startFrameOut(button.direction, frame)
	}
	
	override fun setInputBlocked(enabled: Boolean) {
		// タッチイベントを受け取るか否かの切り替え
		this.enabled = enabled
	}
	
	/**
	 * 出現/消失アニメーションの方向を設定する
	 */ 
	open fun setTouchHandler(edge: FrameDirection) {
		// The new direction takes effect at the next show or hide call, since both read
		// button.direction when they start.
		button.direction = edge
	}
}
