// Stands in for an SDK internal scheduled job: the work and the executor it runs on.
package scheduling;

import java.util.concurrent.Executor;

public class ScheduledJob {
    public final Executor executor;
    public final Runnable work;

    public ScheduledJob(Executor executor, Runnable work) {
        this.executor = executor;
        this.work = work;
    }
}
