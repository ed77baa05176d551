package app.touch

/**
 * Each callback returns a Boolean so a dispatcher can tell whether the listener consumed the
 * input.
 */
interface TouchListener {
	/**
	 * 포인터 누름 이벤트 처리
	 *
	 * @return 이 이벤트를 사용하면 true.
	 */
	fun onPointerDown(x: Float, y: Float): Boolean
	/** 이벤트 연속됨 */
	fun onPointerMove(x: Float, y: Float): Boolean
	/**
	 * 포인터 뗌 이벤트 처리
	 *
	 * @return 이 이벤트를 사용하면 true.
	 */
	fun onPointerUp(x: Float, y: Float): Boolean

	/** 이벤트 취소됨 */
	fun onPointerCancel(x: Float, y: Float): Boolean
	/**
	 * 뒤로가기 처리.
	 *
	 * @return 이 이벤트를 사용하면 true.
	 */
	fun onBackPressed(): Boolean

	/** dismiss 해도 되는 상태인지를 반환한다. */
	fun canDismiss(): Boolean
}
