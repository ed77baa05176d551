package app.lock

/**
 * Mutual exclusion for coroutines.
 */
interface Mutex {

    /**
     * Locks mutex.
     */
    suspend fun lock(owner: Any?)

    /**
     * Unlocks mutex.
     */
    fun unlock(owner: Any?)
}
