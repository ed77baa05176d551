/*
 * Scrolls a dialog's parts through a window, pageBounds, that moves along one axis over a content
 * area at least as large as the view. Drags move the window directly. On release, a fast enough
 * drag starts a fling: AnimationHandler plays it frame by frame on the main looper and passes
 * eased positions to MoveToCallback, which clamps them and calls setBounds. Each draw copies
 * pageBounds into visibleBounds, the one RectF that addPart and addChildren hand to BoundsAware
 * parts, so those parts test against the current window. While the scroller animates the slide in
 * or out, it drives the cross-axis edges.
 */
package app.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import animation.Easing
import animation.FrameAnimator
import animation.FrameDirection
import animation.Scrollable
import app.dialog.AbstractDialog
import app.graphics.RectF
import app.scroll.BoundsAware
import app.scroll.OrientationAware
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import render.config.GraphicsConfig

abstract class PagedScrollView(
	context: Context, 
	viewWidth: Int, 
	viewHeight: Int, 
	private val orientation: Orientation, 
	flingDistance: Float = if (orientation == Orientation.VERTICAL) viewHeight.toFloat() else viewWidth.toFloat()
):BaseDialog(context), Scrollable {
	/**
	 * Set on ACTION_DOWN and cleared on UP and CANCEL; a fling starts only while it is set.
	 */
	private var isDragging: Boolean = false
	/**
	 * updateContentSize keeps each content size at least the view size, so the clamp maximum
	 * (content minus view) is never negative.
	 */
	internal var contentHeight: Float = 0.0f
	internal var contentWidth: Float = 0.0f
	private var flingEnabled: Boolean = true
	/**
	 * Holds the pointer after the last move; prevTouchX/Y hold the one before it. Their gap over
	 * the time since lastTouchTime gives the fling velocity.
	 */
	private var lastFlingX: Float = 0.0f
	private var lastFlingY: Float = 0.0f
	private var lastTouchTime: Long = 0L
	private var prevTouchX: Float = 0.0f
	private var prevTouchY: Float = 0.0f
	private var touchEnabled: Boolean = true
	/**
	 * Reset to the pointer on every move, so each move's delta is measured from the previous
	 * event, not from the gesture start.
	 */
	private var touchStartX: Float = 0.0f
	private var touchStartY: Float = 0.0f
	internal val viewHeight: Int
	internal val viewWidth: Int
	/**
	 * Starts as (0, viewHeight, viewWidth, 0); setBounds callers set top to bottom plus height().
	 */
	internal val pageBounds: RectF = RectF(0.0f, viewHeight.toFloat(), viewWidth.toFloat(), 0.0f)
	/**
	 * Shared by reference with BoundsAware parts; drawScreen refreshes it from pageBounds before
	 * drawing.
	 */
	internal val visibleBounds: RectF = RectF()
	val scroller: FrameAnimator = FrameAnimator(
		context = this.context, 
		width = viewWidth, 
		height = viewHeight, 
		startX = 0f, 
		startY = viewHeight.toFloat(), 
		endX = viewWidth.toFloat(), 
		endY = 0f
		) 
	/**
	 * Caps the fling travel at 0.4 of the shorter view side; for example, 480x800 gives 192.
	 */
	private val flingThreshold = (if (viewWidth < viewHeight) viewWidth.toFloat() else viewHeight.toFloat()) * 0.4f
	private val moveCallback = MoveToCallback(this)
	protected val animHandler = AnimationHandler(moveCallback)
	
	
	init {
		this.viewWidth = viewWidth
		this.viewHeight = viewHeight
		// The properties must be set before updateContentSize and applyAlignment read them. The
		// content starts at flingDistance, which by default is the view length on the scroll axis,
		// so nothing scrolls until a larger size is set.
		updateContentSize(flingDistance)
		applyAlignment(FrameDirection.LEFT)
	}
	
	override fun update() {
		scroller.update()
	}
	
	override fun show(slideMillis:Int) {
		scroller.startFrameIn(scroller.direction, slideMillis)
	}

	override fun hide(slideMillis: Int) {
		scroller.startFrameOut(scroller.direction, slideMillis)
	}
	
	override fun addPart(glParts: AbstractDialog) {
		if (glParts is BoundsAware) {
			glParts.bounds = visibleBounds
		}
		if (glParts is OrientationAware) {
			glParts.orientation = orientation
		}
		super.addPart(glParts)
	}

	override fun drawFrame(gl: GL10) = drawScreen(gl)

	/** Draws the parts inside the visible window; subclasses may limit which parts are drawn. */
	open fun drawScreen(gl: GL10) {
		if (enabled) {
			// While the scroller is animating, its edges are copied into pageBounds before the
			// window is published to the parts.
			if (scroller.visible && isScrollerFinished()) {
				syncScrollerToBounds()
			}
			visibleBounds.copyFrom(pageBounds)
			for (part in this) {
				if (part is BoundsAware) {
					// Parts outside the window are not drawn and get onFinish() instead.
					if (part.isInsideBounds()) {
						part.frame(gl)
					} else {
						part.onFinish()
					}
				} else{
					part.frame(gl)
				}
			}
		}
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		if (!touchEnabled) {
			return defaultResult
		}
		val pointerX = event.x
		val pointerY = event.y
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
				isDragging = true
				// A new touch stops any fling: the next handler message sees running false and
				// schedules nothing further.
				animHandler.running = false
				touchStartX = pointerX
				touchStartY = pointerY
				lastFlingX = pointerX
				lastFlingY = pointerY
				onPointerCancel(touchStartX, touchStartY)
			}
			MotionEvent.ACTION_MOVE -> {
				onPointerDown(pointerX, pointerY)
				if (flingEnabled) {
					// Moving the pointer toward smaller x or y gives a positive delta, which
					// raises left or bottom.
					val deltaX = touchStartX - pointerX
					val deltaY = touchStartY - pointerY
					val width = pageBounds.width()
					val height = pageBounds.height()
					val newLeft: Float
					val newBottom: Float
					when (orientation) {
						Orientation.HORIZONTAL -> {
							newLeft = pageBounds.left + deltaX
							newBottom = pageBounds.bottom
						}
						Orientation.VERTICAL -> {
							newLeft = pageBounds.left
							newBottom = pageBounds.bottom + deltaY
						}
					}
					// This is the same clamp as in MoveToCallback and centerOn. On the cross axis,
					// content equals view, so that edge clamps to 0.
					var clampedLeft = newLeft
					if (newLeft < 0f) {
						clampedLeft = 0f
					}
					if (contentWidth < clampedLeft + viewWidth) {
						clampedLeft = contentWidth - viewWidth
					}
					var clampedBottom = newBottom
					if (newBottom < 0f) {
						clampedBottom = 0f
					}
					if (contentHeight < clampedBottom + viewHeight) {
						clampedBottom = contentHeight - viewHeight
					}
					setBounds(clampedLeft, clampedBottom + height, clampedLeft + width, clampedBottom)
					prevTouchX = lastFlingX
					prevTouchY = lastFlingY
					lastFlingX = pointerX
					lastFlingY = pointerY
					lastTouchTime = System.nanoTime()
				}
				touchStartX = pointerX
				touchStartY = pointerY
			}
			MotionEvent.ACTION_UP -> {
				// A true result from onPointerUp consumes the release, and no fling starts.
				if (!onPointerUp(pointerX, pointerY)) {
					if (flingEnabled && isDragging) {
						// Velocity is the last move's distance per nanosecond, times 1e8, which
						// gives px per 0.1 s. For example, 20 px with 10 ms (1e7 ns) since the
						// last move gives 200.
						val duration = System.nanoTime() - lastTouchTime
						val velocityX = (prevTouchX - pointerX) / duration * 100000000f
						val velocityY = (prevTouchY - pointerY) / duration * 100000000f
						val absVelX = abs(velocityX)
						val absVelY = abs(velocityY)
						var dominantVelocity = absVelX
						if (orientation == Orientation.VERTICAL) {
							dominantVelocity = absVelY
						}
						if ((orientation == Orientation.HORIZONTAL && absVelX > 10f) || (orientation == Orientation.VERTICAL && absVelY > 10f)) {
							// Faster flings are scaled so the travel equals flingThreshold: a
							// threshold of 192 and a speed of 384 give a factor of 0.5 and a
							// travel of 192. Slower flings keep their velocity unscaled.
							val normalizedVelocity = if (dominantVelocity > flingThreshold) 
								flingThreshold / dominantVelocity else 1f
							val startLeft = pageBounds.left
							val startBottom = pageBounds.bottom
							animHandler.running = true
							animHandler.frame = 0
							animHandler.fromX = startLeft
							animHandler.fromY = startBottom
							// The cross-axis delta is kept too; MoveToCallback clamps it back
							// because content equals view on that axis.
							animHandler.deltaX = velocityX * normalizedVelocity
							animHandler.deltaY = velocityY * normalizedVelocity
							// Each frame advances t by cacheMillis/350, so a fling lasts about 350
							// ms; with 16 ms frames, t passes 1 at frame 22.
							animHandler.step = GraphicsConfig.cacheMillis / 350f
							animHandler.easing = Easing.OUT_CUBIC
							// Called directly so frame 0, the start position, is applied at once;
							// later frames come from delayed messages.
							animHandler.handleMessage(Message())
						}
					}
				}
				isDragging = false
			}
			MotionEvent.ACTION_CANCEL -> {
				isDragging = false
				resetPointer(0f, 0f)
			}
		}
		return true
	}
	
	/**
	 * Gives parts the shared window and the orientation, as addPart does, but adds them to
	 * children directly instead of through addPart.
	 */
	open fun addChildren(parts: Collection<AbstractDialog>) {
		for (part in parts) {
			if (part is BoundsAware) {
				part.bounds = visibleBounds
			}
			if (part is OrientationAware) {
				part.orientation = orientation
			}
		}
		children.addAll(parts)
	}
	
	/**
	 * Copies only the scroller's cross-axis edges: a HORIZONTAL view takes its top and bottom, a
	 * VERTICAL one its left and right.
	 */
	protected fun syncScrollerToBounds() {
		scroller.update()
		when (orientation) {
			Orientation.HORIZONTAL -> {
				pageBounds.top = scroller.getBottomEdge()
				pageBounds.bottom = scroller.getY()
			}
			Orientation.VERTICAL -> {
				pageBounds.left = scroller.getX()
				pageBounds.right = scroller.getRightEdge()
			}
		}
	}
	
	/** isScrollerFinished() as a property. */
	protected val isScrollerFinished: Boolean
		@JvmName("isScrollerFinishedValue") get() = isScrollerFinished()

	private fun isScrollerFinished(): Boolean {
		return scroller.isAnimating()
	}
	
	internal open fun onHorizontalOffsetChanged(offset: Float) {}
	
	internal open fun onVerticalOffsetChanged(offset: Float) {}
	
	/**
	 * Only VERTICAL views report offsets, as fractions of contentHeight. For example, with content
	 * 2000, bottom 600 and top 1400, onVerticalOffsetChanged gets 0.7 and
	 * onHorizontalOffsetChanged gets 0.3.
	 */
	internal fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
		pageBounds.left = left
		pageBounds.top = top
		pageBounds.right = right
		pageBounds.bottom = bottom
		when (orientation) {
			Orientation.HORIZONTAL -> {}
			Orientation.VERTICAL -> {
				val offset = pageBounds.top / contentHeight
				val horizontalOffset = pageBounds.bottom / contentHeight
				onVerticalOffsetChanged(offset)
				onHorizontalOffsetChanged(horizontalOffset)
			}
		}
	}
	
	/**
	 * The scroll axis gets max(contentSize, view size) and the other axis gets the view size. For
	 * a VERTICAL view 800 high, a contentSize of 2000 gives 2000 and 500 gives 800.
	 */
	protected fun updateContentSize(contentSize: Float) {
		val size = contentSize
		this.contentWidth = if (orientation == Orientation.HORIZONTAL) {
			if (viewWidth < size) {
				size
			} else {
				viewWidth.toFloat()
			}
		} else {
			viewWidth.toFloat()
		}
		this.contentHeight = if (orientation == Orientation.VERTICAL) {
			if (viewHeight < size) {
				size
			} else {
				viewHeight.toFloat()
			}
		} else {
			viewHeight.toFloat()
		}
	}
	
	/**
	 * HORIZONTAL accepts TOP or BOTTOM and falls back to TOP; VERTICAL accepts LEFT or RIGHT and
	 * falls back to LEFT. The result is then swapped for the direction listed at its ordinal in
	 * the table below, and an ordinal above 8 throws.
	 */
	protected fun applyAlignment(alignment: FrameDirection) {
		var result = alignment
		val isHorizontalAligned = result == FrameDirection.TOP || result == FrameDirection.BOTTOM
		val isVerticalAligned = result == FrameDirection.LEFT || result == FrameDirection.RIGHT
		when (orientation) {
			Orientation.HORIZONTAL -> {
				if (!isHorizontalAligned) {
					result = FrameDirection.TOP
				}
			}
			Orientation.VERTICAL -> {
				if (!isVerticalAligned) {
					result = FrameDirection.LEFT
				}
			}
		}
		// Direction chosen by the position of the aligned value in FrameDirection
		val finalDirection = when (result.ordinal) {
			0 -> FrameDirection.NONE
			1 -> FrameDirection.RIGHT
			2 -> FrameDirection.RIGHT_BOTTOM
			3 -> FrameDirection.BOTTOM
			4 -> FrameDirection.LEFT_BOTTOM
			5 -> FrameDirection.LEFT
			6 -> FrameDirection.LEFT_TOP
			7 -> FrameDirection.TOP
			8 -> FrameDirection.RIGHT_TOP
			else -> throw NoWhenBranchMatchedException()
		}
		scroller.direction = finalDirection
	}

	/**
	 * Example: for a VERTICAL page 800 high over content 2000, y 1900 gives bottom 1500, which is
	 * clamped to 1200.
	 */
	fun centerOn(x: Float, y: Float) {
		val width = pageBounds.width()
		val height = pageBounds.height()
		var left = x - (width / 2.0f)
		var top = y - (height / 2.0f)
		if (left < 0f) {
			left = 0f
		}
		if (contentWidth < left + viewWidth) {
			left = contentWidth - viewWidth
		}
		if (top < 0f) {
			top = 0f
		}
		if (contentHeight < top + viewHeight) {
			top = contentHeight - viewHeight
		}
		setBounds(left, top + height, left + width, top)
	}

	enum class Orientation {
		HORIZONTAL,
		VERTICAL,
	}

	/**
	 * Each message plays one frame and reschedules after cacheMillis, until t = frame * step
	 * passes 1 or running is cleared.
	 */
	class AnimationHandler(private val callback: Function2<Float, Float, Unit>): Handler(Looper.getMainLooper()) {
		var running = false
		var step = 0.0f
		var frame = 0
		var fromX = 0f
		var fromY = 0f
		var deltaX = 0f
		var deltaY = 0f
		var easing: Easing = Easing.OUT_CUBIC

		override fun handleMessage(msg: Message) {
			// Drops any pending frame so a direct call and a queued message never run two chains
			// at once.
			removeMessages(0)
			if (running) {
				val t = frame * step
				if (t > 1.0f) {
					running = false
					return
				}
				val easeT = easing.ease(t)
				// The position is fromX + ease(t) * deltaX, so ease(1) would land on the full
				// delta.
				val currentX = fromX + easeT * deltaX
				val currentY = fromY + easeT * deltaY
				callback(currentX, currentY)
				sendMessageDelayed(
					obtainMessage(0),
					GraphicsConfig.cacheMillis.toLong()
				)
				++frame
			}
		}
	}
}
