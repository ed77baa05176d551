/*
 * Failure and success listener for SnapshotAdapter's save and sync chains; kind picks the failure
 * message and follow-up. Kinds 1 and 3 report to the ErrorReporter handler and signal a failed
 * cloud save. Kinds 2 and 3 force a discard. Kind 0 and any kind above 3 only pass a message to
 * handleException. onSuccess ignores kind and signals a successful save.
 */
package app.zenvadex;

import com.google.android.gms.games.snapshot.SnapshotMetadata;

import app.collections.AppUtil;
import app.error2.ErrorListener;
import app.error2.ErrorReporter;

import kotlin.jvm.internal.Intrinsics;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;

public final class SaveCallbacks implements OnFailureListener, OnSuccessListener {

    public final SnapshotAdapter adapter;
    // Selects which failure message and follow-up this listener uses.
    public final int kind;

    public SaveCallbacks(SnapshotAdapter snapshotAdapter, int kind) {
        this.kind = kind;
        this.adapter = snapshotAdapter;
    }

    /**
     * Kind arrives as a parameter from the public onFailure. Kinds 4 and 5, as used by
     * SnapshotTask, and any other value take the default open-file message.
     */
    private final void onFailure(Exception exception, int kind) {
        SnapshotAdapter snapshotAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(snapshotAdapter, "this$0");
        switch (kind) {
            case 0:
                snapshotAdapter.gameServices.handleException(exception, "There was a problem waiting for the file to close!", false);
                break;
            case 1: {
                snapshotAdapter.gameServices.handleException(exception, "saveToCloud() waitForClosedAndOpen onFailure", false);
                ErrorListener errorListener = ErrorReporter.handler;
                if (errorListener != null) {
                    errorListener.onError(exception);
                }
                snapshotAdapter.gameServices.signalSaveCloud(false);
                break;
            }
            case 2: {
                // Kind 2 is attached after the close chain in SyncWatcherCallback. One message
                // with the stack trace serves both the warning and forceDiscard. The cloud save is
                // not signalled.
                String stringBuilder = "syncWithCloud() Error discarding the snapshot: " +
                        AppUtil.Helpers.stackTraceToString(exception);
                snapshotAdapter.logWarning(stringBuilder);
                ErrorListener errorListener = ErrorReporter.handler;
                if (errorListener != null) {
                    errorListener.onError(exception);
                }
                snapshotAdapter.forceDiscard(stringBuilder);
                break;
            }
            case 3: {
                snapshotAdapter.gameServices.handleException(exception, "There was a problem writing the snapshot! ", false);
                ErrorListener errorListener = ErrorReporter.handler;
                if (errorListener != null) {
                    errorListener.onError(exception);
                }
                // The discard text repeats the handleException message plus the stack trace.
                // signalSaveCloud(false) runs last, after the discard.
                String stringBuilder2 = "There was a problem writing the snapshot! " +
                        AppUtil.Helpers.stackTraceToString(exception);
                snapshotAdapter.forceDiscard(stringBuilder2);
                snapshotAdapter.gameServices.signalSaveCloud(false);
                break;
            }
            case 4:
            default:
                snapshotAdapter.gameServices.handleException(exception, "There was a problem opening the current save file!", false);
                break;
        }
    }

    @Override
    public void onFailure(Exception exception) {
        onFailure(exception, this.kind);
    }


    /**
     * The result is cast to SnapshotMetadata, and every instance signals success the same way
     * whatever its kind.
     */
    @Override
    public void onSuccess(Object object) {
        SnapshotAdapter snapshotAdapter = this.adapter;
        SnapshotMetadata metadata = (SnapshotMetadata) object;
        Intrinsics.checkNotNullParameter(snapshotAdapter, "this$0");
        snapshotAdapter.logInfo("saveSnapshot() Snapshot SAVED!");
        snapshotAdapter.gameServices.signalSaveCloud(true);
    }
}
