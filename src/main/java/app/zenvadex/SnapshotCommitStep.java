/*
 * Continuation that runs a CommitSnapshotCall with the held snapshot and MetadataChange through
 * the client, cast to GamesApiClient. It hooks CommitCompleteListener onto the resulting task.
 * fileName is stored so the listener can release the coordinator entry under the same name that
 * SaveContinuation passed to close.
 */
package app.zenvadex;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import gamesapi.GamesApiClient;
import snapshotcalls.CommitSnapshotCall;
import snapshotmeta.MetadataChange;

public class SnapshotCommitStep implements Continuation {
    public final SnapshotCoordinator coordinator;
    public final SnapshotsClient client;
    public final MetadataChange changes;
    public final String fileName;
    public final Snapshot snapshot;

    public SnapshotCommitStep(SnapshotCoordinator snapshotCoordinator, SnapshotsClient snapshotsClient, Snapshot snapshot, MetadataChange metadataChange, String fileName) {
        this.coordinator = snapshotCoordinator;
        this.client = snapshotsClient;
        this.snapshot = snapshot;
        this.changes = metadataChange;
        this.fileName = fileName;
    }

    /**
     * The incoming task is not read; the commit task comes back with its listener already
     * attached.
     */
    @Override
    public Object then(Task task) throws Exception {
        SnapshotsClient snapshotsClient = this.client;
        Snapshot snapshot = this.snapshot;
        MetadataChange metadataChange = this.changes;
        Task commitTask = ((GamesApiClient) snapshotsClient).execute(new CommitSnapshotCall(snapshot, metadataChange));
        commitTask.addOnCompleteListener(new CommitCompleteListener(this));
        return commitTask;
    }
}
