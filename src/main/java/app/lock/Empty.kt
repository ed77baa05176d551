/*
 * Wraps one nullable value; toString prints it as Empty[value].
 */
package app.lock

class Empty(
	@JvmField val value: Any?,
) {
    override fun toString(): String = "Empty[$value]"
}
