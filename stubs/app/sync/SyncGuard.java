// Stand-in for Firebase transport's SynchronizationGuard (obfuscated app.sync.SyncGuard): a critical
// section is a block run under the store's lock.
package app.sync;

public interface SyncGuard {
    <T> T runCriticalSection(CriticalSection<T> section);

    interface CriticalSection<T> {
        T call();
    }
}
