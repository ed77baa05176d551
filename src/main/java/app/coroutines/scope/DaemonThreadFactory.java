/*
 * Thread factory that numbers each thread from a counter passed in and marks it as a daemon.
 */
package app.coroutines.scope;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class DaemonThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter;

    public DaemonThreadFactory(AtomicInteger atomicInteger) {
        this.threadCounter = atomicInteger;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        AtomicInteger atomicInteger = this.threadCounter;
        // incrementAndGet counts from one, so a fresh counter names threads "CommonPool-worker-1",
        // then "-2"; factories built on the same counter never reuse a number.
        Thread thread = new Thread(runnable, kotlin.jvm.internal.Intrinsics.stringPlus("CommonPool-worker-", Integer.valueOf(atomicInteger.incrementAndGet())));
        // Daemon threads do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    }
}
