/*
 * Handles the result of opening a snapshot during a cloud sync, alongside a watcher thread that it
 * interrupts once a result arrives. On success it decodes the snapshot bytes as UTF-8 text and
 * starts a close through SnapshotCoordinator and SnapshotCloseStep. It then passes the text to
 * onCloudDataLoaded; a result that arrives after the watcher has ended is only closed. Every path
 * ends in adapter.finishSync, including early returns and exceptions.
 */
package app.zenvadex;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContentsEntity;

import java.io.IOException;

import app.collections.AppUtil;
import app.error2.ErrorListener;
import app.error2.ErrorReporter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;

public final class SyncWatcherCallback implements OnSuccessListener, OnFailureListener {

    public final Thread watcher;
    public final SnapshotAdapter adapter;
    public final boolean interactive;

    /**
     * The kind argument is not stored. interactive is the flag passed to handleException,
     * reportError and onCloudDataLoaded.
     */
    public SyncWatcherCallback(Thread thread, SnapshotAdapter snapshotAdapter, boolean interactive, int kind) {
        this.watcher = thread;
        this.adapter = snapshotAdapter;
        this.interactive = interactive;
    }


    /**
     * A failure that arrives after the watcher has ended is dropped, but finishSync still runs
     * through finally.
     */
    @Override
    public void onFailure(Exception exception) {
        try {
            // Only handle the result if the timeout watcher has not fired yet.
            if (this.watcher.isAlive()) {
                // The interrupt comes before the report, so the watcher is signalled even if
                // handleException throws.
                this.watcher.interrupt();
                this.adapter.gameServices.handleException(exception, "syncWithCloud() waitForClosedAndOpen onFailure", this.interactive);
                ErrorListener errorListener = ErrorReporter.handler;
                if (errorListener != null) {
                    errorListener.onError(exception);
                }
            }
            return;
        } finally {
            this.adapter.finishSync();
        }
    }

    @Override
    public void onSuccess(Object object) {
        SnapshotsClient.DataOrConflict result = (SnapshotsClient.DataOrConflict) object;
        try {
            // Only handle the result if the timeout watcher has not fired yet.
            if (this.watcher.isAlive()) {
                this.watcher.interrupt();
                try {
                    // content stays null if reading the contents throws IOException;
                    // onCloudDataLoaded is then called with null.
                    String content = null;
                    Intrinsics.checkNotNullExpressionValue(result, "result");
                    SnapshotAdapter snapshotAdapter = this.adapter;
                    Snapshot snapshot = snapshotAdapter.resolveSnapshot(result);
                    try {
                        SnapshotContentsEntity snapshotContentsEntity = (SnapshotContentsEntity) snapshot.M0();
                        // The bytes are decoded as UTF-8, matching SaveContinuation's encoding.
                        // The logged size counts bytes, so it can exceed the character count for
                        // non-ASCII text.
                        byte[] bytes = snapshotContentsEntity.U0();
                        Intrinsics.checkNotNullExpressionValue(bytes, "data");
                        content = new String(bytes, Charsets.UTF_8);
                        snapshotAdapter.logInfo("syncWithCloud() Snapshot loaded. data size: " + bytes.length);
                    } catch (IOException e) {
                        snapshotAdapter.logWarning("syncWithCloud() Error while reading snapshot: " + AppUtil.Helpers.stackTraceToString(e));
                        ErrorListener errorListener = ErrorReporter.handler;
                        if (errorListener != null) {
                            errorListener.onError(e);
                        }
                    }
                    SnapshotCoordinator snapshotCoordinator = SnapshotCoordinator.instance;
                    SnapshotsClient client = this.adapter.snapshotsClient;
                    snapshotCoordinator.getClass();
                    // close runs at once and marks the name as closing before onCloudDataLoaded
                    // runs. Kind 2 reports problems from the close chain and forces a discard.
                    snapshotCoordinator.close(snapshot.y0().L0()).j(new SnapshotCloseStep(snapshotCoordinator, client, snapshot)).d(new SaveCallbacks(this.adapter, 2));
                    this.adapter.onCloudDataLoaded(content, this.interactive);
                } catch (SnapshotAdapter.SnapshotException e) {
                    SnapshotAdapter snapshotAdapter = this.adapter;
                    snapshotAdapter.reportError(e, "syncWithCloud() illegal state error.", this.interactive);
                }
            } else {
                // The result came too late to be used; close the opened snapshot so it can be opened again.
                try {
                    Snapshot snapshot = this.adapter.resolveSnapshot(result);
                    SnapshotCoordinator snapshotCoordinator = SnapshotCoordinator.instance;
                    snapshotCoordinator.close(snapshot.y0().L0()).j(new SnapshotCloseStep(snapshotCoordinator, this.adapter.snapshotsClient, snapshot)).d(new SaveCallbacks(this.adapter, 2));
                } catch (SnapshotAdapter.SnapshotException e) {
                    // An unresolvable late result is only logged, not sent to ErrorReporter, and
                    // no close starts, so the name stays in latches.
                    this.adapter.logWarning("syncWithCloud() Error while closing late snapshot: " + AppUtil.Helpers.stackTraceToString(e));
                }
            }
            return;
        } finally {
            // This also runs after the early returns above, so each callback invocation ends the
            // sync once.
            this.adapter.finishSync();
        }
    }
}
