// Stands in for an SDK internal job callback: runs the scheduled job's work.
package jobs;

import scheduling.ScheduledJob;

public final class JobCallback implements Runnable {
    public final ScheduledJob job;

    public JobCallback(ScheduledJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        if (job.work != null) {
            job.work.run();
        }
    }
}
