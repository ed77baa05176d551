// Stands in for the Flurry SDK's internal prioritised single-thread task executor.
package analytics.flurry;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityTaskManager<T> extends ThreadPoolExecutor {
    public PriorityTaskManager(final String name, TimeUnit unit, PriorityBlockingQueue<Runnable> queue) {
        super(1, 1, 0L, unit, queue, runnable -> new Thread(runnable, name));
    }
}
