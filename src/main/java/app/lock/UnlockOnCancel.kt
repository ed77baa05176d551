/*
 * Callback that, whatever the throwable cause, unlocks the mutex for its owner.
 */
package app.lock

class UnlockOnCancel(
    private val mutex: MutexImpl,
    private val owner: Any?,
) : Function1<Throwable, Unit> {
    override operator fun invoke(cause: Throwable) {
        mutex.unlock(owner)
    }
}
