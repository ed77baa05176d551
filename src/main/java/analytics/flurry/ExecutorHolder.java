/*
 * Lazily created shared holder whose provide call yields a single-thread executor backed by
 * BackgroundThreadFactory.
 */
package analytics.flurry;

import helpers.Checks;
import providers.ValueProvider;
import threads.BackgroundThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder implements ValueProvider {
    public static ExecutorHolder instance;

    public ExecutorHolder(int ignored) {
    }

    /**
     * Both the static synchronized modifier and the inner block lock on ExecutorHolder.class, so
     * concurrent first calls create one instance.
     */
    public static synchronized ExecutorHolder getInstance() {
        ExecutorHolder holder;
        synchronized (ExecutorHolder.class) {
            if (instance == null) {
                instance = new ExecutorHolder(0);
            }
            holder = instance;
        }
        return holder;
    }

    @Override
    public Object provide() {
        // Not cached: every call returns a new executor.
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(BackgroundThreadFactory.INSTANCE);
        Checks.checkNotNull(newSingleThreadExecutor);
        return newSingleThreadExecutor;
    }
}
