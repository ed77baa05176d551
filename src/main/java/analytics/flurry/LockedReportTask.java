/*
 * Task that calls s1_2.k with the owner and a ReportSettings while holding the owner's lock j, so
 * the call never overlaps other code using that lock. The unlock sits in finally, so the lock is
 * released even when k throws.
 */
package analytics.flurry;

public final class LockedReportTask extends com.flurry.sdk.y0_2 {

    public final com.flurry.sdk.s1_2 owner;
    public final ReportSettings report;

    public LockedReportTask(com.flurry.sdk.s1_2 owner, ReportSettings report) {
        this.owner = owner;
        this.report = report;
    }

    @Override
    public final void b() {
        owner.j.lock();
        try {
            com.flurry.sdk.s1_2.k(owner, report);
        } finally {
            owner.j.unlock();
        }
    }
}
