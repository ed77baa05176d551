/*
 * A two-Boolean callback that ignores both arguments and does nothing.
 */
package valvabex

object NoOpBooleanFunction : (Boolean, Boolean) -> Unit {
    override fun invoke(p1: Boolean, p2: Boolean) {}
}
