// Stands in for the Flurry SDK's internal named single-thread executor.
package com.flurry.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class i2_2 {
    private final ExecutorService executor;

    public i2_2(final String threadName, Object owner, final boolean daemon) {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(daemon);
            return thread;
        });
    }

    public Future<Void> e(Runnable runnable) {
        return executor.submit(runnable, null);
    }

    public void f(Runnable runnable) {
        executor.execute(runnable);
    }
}
