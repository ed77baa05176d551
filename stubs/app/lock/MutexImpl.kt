// Stands in for kotlinx.coroutines.sync.MutexImpl (Kotlin-internal there): hands on to the public kotlinx Mutex.
package app.lock

class MutexImpl(locked: Boolean) : Mutex {
    private val mutex = kotlinx.coroutines.sync.Mutex(locked)

    override suspend fun lock(owner: Any?) = mutex.lock(owner)

    override fun unlock(owner: Any?) = mutex.unlock(owner)
}
