/*
 * Declares the begin, finish, reset and cancel calls of a controller.
 */
package app.touch

interface Controller {
	fun begin()
	fun finish()
	fun reset()
	fun cancel()
}
