/*
 * Shared mutex state symbols, plus Empty wrappers of the locked and unlocked symbols.
 */
package app.lock

import app.internal.StateSymbol

object MutexState {
	@JvmField
	val unlockFail = StateSymbol("UNLOCK_FAIL")

	@JvmField
	val locked = StateSymbol("LOCKED")

	@JvmField
	val unlocked = StateSymbol("UNLOCKED")
	/**
	 * One shared wrapper instance per state, built once with this object.
	 */
	@JvmField
	val emptyLocked: Empty = Empty(locked)
	@JvmField
	val emptyUnlocked: Empty = Empty(unlocked)
}
