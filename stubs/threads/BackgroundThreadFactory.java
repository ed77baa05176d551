// Stands in for an SDK internal thread factory of low-priority background threads.
package threads;

import java.util.concurrent.ThreadFactory;

public final class BackgroundThreadFactory implements ThreadFactory {
    public static final BackgroundThreadFactory INSTANCE = new BackgroundThreadFactory();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "background");
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
