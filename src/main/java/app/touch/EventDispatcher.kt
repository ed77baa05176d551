/*
 * Declares how an integer action code reaches a TouchListener.
 */
package app.touch

interface EventDispatcher {
	fun dispatch(listener: TouchListener, action: Int)
}
