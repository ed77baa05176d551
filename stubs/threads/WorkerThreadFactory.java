// Stands in for an SDK internal thread factory of worker threads.
package threads;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    public static final WorkerThreadFactory INSTANCE = new WorkerThreadFactory();

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "worker");
    }
}
