/*
 * Continuation that sends an ObjectHandler request for the held snapshot through the client, cast
 * to GamesApiClient. It attaches SnapshotCloseListener to the returned task, and that task's
 * completion is treated as the snapshot's close.
 */
package app.zenvadex;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import gamesapi.GamesApiClient;
import library.version.ObjectHandler;

public class SnapshotCloseStep implements Continuation {
    public final SnapshotCoordinator coordinator;
    public final SnapshotsClient client;
    public final Snapshot snapshot;

    public SnapshotCloseStep(SnapshotCoordinator snapshotCoordinator, SnapshotsClient snapshotsClient, Snapshot snapshot) {
        this.coordinator = snapshotCoordinator;
        this.client = snapshotsClient;
        this.snapshot = snapshot;
    }

    /**
     * The incoming task is not read. The client must be a GamesApiClient, or the cast throws
     * before any request is sent.
     */
    @Override
    public Object then(Task task) throws Exception {
        SnapshotsClient snapshotsClient = this.client;
        Snapshot snapshot = this.snapshot;
        Task closeTask = ((GamesApiClient) snapshotsClient).execute(new ObjectHandler(snapshot));
        closeTask.addOnCompleteListener(new SnapshotCloseListener(this));
        return closeTask;
    }
}
