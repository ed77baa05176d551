/*
 * Continuation that runs an OpenSnapshotCall for fileName with flag and -1 through the client,
 * cast to GamesApiClient. It attaches a SnapshotOpenListener built with the coordinator and the
 * same name, then returns the open task. SnapshotTask creates it with flag true after registering
 * the name in the coordinator.
 */
package app.zenvadex;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import gamesapi.GamesApiClient;
import gamesapi.OpenSnapshotCall;

public class SnapshotOpenStep implements Continuation {
    public final SnapshotCoordinator coordinator;
    public final SnapshotsClient client;
    public final String fileName;
    public final boolean flag;

    public SnapshotOpenStep(SnapshotCoordinator snapshotCoordinator, SnapshotsClient snapshotsClient, String fileName, boolean flag) {
        this.coordinator = snapshotCoordinator;
        this.client = snapshotsClient;
        this.fileName = fileName;
        this.flag = flag;
    }

    /**
     * The incoming task is not read; only the stored client, name and flag shape the request.
     */
    @Override
    public Object then(Task task) throws Exception {
        SnapshotsClient snapshotsClient = this.client;
        String name = this.fileName;
        boolean flag = this.flag;
        Task openTask = ((GamesApiClient) snapshotsClient).execute(new OpenSnapshotCall(name, flag, -1));
        SnapshotCoordinator snapshotCoordinator = this.coordinator;
        String openedName = this.fileName;
        SnapshotOpenListener openListener = new SnapshotOpenListener(snapshotCoordinator, openedName);
        openTask.addOnCompleteListener(openListener);
        return openTask;
    }
}
