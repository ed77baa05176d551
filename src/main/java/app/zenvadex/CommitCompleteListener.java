/*
 * Completion hook for the commit request started by SnapshotCommitStep. On any outcome it logs and
 * calls finishClose, which releases the coordinator's latch and closing mark for the committed
 * file name.
 */
package app.zenvadex;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;

import tasks.OnCompleteListener;

public class CommitCompleteListener implements OnCompleteListener<SnapshotMetadata> {
    public final SnapshotCommitStep step;

    public CommitCompleteListener(SnapshotCommitStep snapshotCommitStep) {
        this.step = snapshotCommitStep;
    }

    @Override
    public void onComplete(Task<SnapshotMetadata> task) {
        SnapshotCoordinator.CoordinatorLog.debug("SnapshotCoordinator", "CommitAndClose complete, closing " + this.step.fileName);
        SnapshotCommitStep snapshotCommitStep = this.step;
        // This runs on success and on failure alike, so a failed commit still frees the name for a
        // later open.
        SnapshotCoordinator.finishClose(snapshotCommitStep.coordinator, snapshotCommitStep.fileName);
    }
}
