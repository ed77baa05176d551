package app.zenvadex;

import com.google.android.gms.tasks.Task;

import tasks.OnCompleteListener;

/**
 * Watches an open: a file that failed to open is released again (its latch counted down and its
 * name removed), so it can be opened later. A file that opened stays marked open until closed.
 */
public class SnapshotOpenListener implements OnCompleteListener<Object> {
    public final SnapshotCoordinator coordinator;
    public final String fileName;

    public SnapshotOpenListener(SnapshotCoordinator snapshotCoordinator, String fileName) {
        this.coordinator = snapshotCoordinator;
        this.fileName = fileName;
    }

    @Override
    public void onComplete(Task<Object> task) {
        if (!task.isSuccessful()) {
            SnapshotCoordinator.CoordinatorLog.debug("SnapshotCoordinator", "Open failed, releasing " + this.fileName);
            SnapshotCoordinator.finishClose(this.coordinator, this.fileName);
        }
    }
}
