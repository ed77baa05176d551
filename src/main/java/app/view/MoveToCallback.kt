/*
 * Moves the owner's page to position (p1, p2), clamped into 0..content minus view on each axis,
 * keeping the page size; AnimationHandler calls it once per fling frame.
 */
package app.view

class MoveToCallback(private val owner: PagedScrollView) : (Float, Float) -> Unit {
	override fun invoke(p1: Float, p2: Float) {
		val owner = owner
		val width = owner.pageBounds.width()
		val height = owner.pageBounds.height()
		var left = p1
		var top = p2
		if (left < 0f) {
			left = 0f
		}
		if (owner.contentWidth < left + owner.viewWidth) {
			left = owner.contentWidth - owner.viewWidth
		}
		if (top < 0f) {
			top = 0f
		}
		if (owner.contentHeight < top + owner.viewHeight) {
			top = owner.contentHeight - owner.viewHeight
		}
		owner.setBounds(left, top + height, left + width, top)
	}
}
