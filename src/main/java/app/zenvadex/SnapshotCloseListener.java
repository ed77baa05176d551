/*
 * Completion hook for the request started by SnapshotCloseStep. On any outcome it logs the
 * snapshot's name and calls finishClose for it, which releases the coordinator's latch and closing
 * mark.
 */
package app.zenvadex;

import com.google.android.gms.tasks.Task;

import tasks.OnCompleteListener;

public class SnapshotCloseListener implements OnCompleteListener<Void> {
    public final SnapshotCloseStep step;

    public SnapshotCloseListener(SnapshotCloseStep snapshotCloseStep) {
        this.step = snapshotCloseStep;
    }

    @Override
    public void onComplete(Task<Void> task) {
        SnapshotCoordinator.CoordinatorLog.debug("SnapshotCoordinator", "Closed " + this.step.snapshot.y0().L0());
        SnapshotCloseStep snapshotCloseStep = this.step;
        SnapshotCoordinator.finishClose(snapshotCloseStep.coordinator, snapshotCloseStep.snapshot.y0().L0());
    }
}
