/*
 * Another class whose constructor picks its job. With an EventUploader and events, call marks
 * those events failed in the event store. With a SnapshotAdapter and a file name, then registers
 * the name in SnapshotCoordinator with a new latch. It then passes a SnapshotOpenStep to
 * pending.j. A SaveCallbacks of kind 5 is passed to result.e with the TaskExecutors.a executor;
 * its failures get the default open-file message.
 */
package app.zenvadex;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.e_2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import app.sync.SyncGuard;
import app.upload.EventUploader;
import kotlin.jvm.internal.Intrinsics;
import tasks.TaskExecutors;

public final class SnapshotTask implements Continuation, SyncGuard.CriticalSection {
    public final Object target;
    public final Object argument;

    public SnapshotTask(EventUploader eventUploader, Iterable iterable) {
        this.target = eventUploader;
        this.argument = iterable;
    }

    public SnapshotTask(SnapshotAdapter snapshotAdapter, String zenvaDexFileName) {
        this.target = snapshotAdapter;
        this.argument = zenvaDexFileName;
    }

    @Override
    public Object call() {
        EventUploader eventUploader = (EventUploader) this.target;
        Iterable iterable = (Iterable) this.argument;
        eventUploader.eventStore.markFailed(iterable);
        return null;
    }

    @Override
    public Object then(Task task) {
        SnapshotAdapter snapshotAdapter = (SnapshotAdapter) this.target;
        String fileName = (String) this.argument;
        Intrinsics.checkNotNullParameter(snapshotAdapter, "this$0");
        Intrinsics.checkNotNullParameter(fileName, "$zenvaDexFileName");
        Intrinsics.checkNotNullParameter(task, "it");
        SnapshotCoordinator snapshotCoordinator = SnapshotCoordinator.instance;
        SnapshotsClient client = snapshotAdapter.snapshotsClient;
        snapshotCoordinator.getClass();
        // Marks the file as open, unless it is already open or still closing.
        e_2 pending = new e_2<>();
        boolean alreadyOpen;
        synchronized (snapshotCoordinator) {
            alreadyOpen = snapshotCoordinator.latches.containsKey(fileName);
        }
        // A name that is already open is refused. For example, a second sync before the first
        // snapshot is closed gives pending.u an "already open!" exception.
        if (alreadyOpen) {
            pending.u(new IllegalStateException(fileName + " is already open!"));
        } else {
            boolean isClosing;
            synchronized (snapshotCoordinator) {
                isClosing = snapshotCoordinator.closingFiles.contains(fileName);
            }
            if (isClosing) {
                pending.u(new IllegalStateException(fileName + " is current closing!"));
            } else {
                synchronized (snapshotCoordinator) {
                    // The count of one matches the single countDown in finishClose, so one
                    // finished close or commit releases every waiter on this latch.
                    snapshotCoordinator.latches.put(fileName, new CountDownLatch(1));
                }
                pending.t(null);
            }
        }
        // The SnapshotOpenStep is built whichever branch ran above; its name and the true flag go
        // into OpenSnapshotCall.
        Task next = pending.j(new SnapshotOpenStep(snapshotCoordinator, client, fileName, true));
        SaveCallbacks saveCallbacks = new SaveCallbacks(snapshotAdapter, 5);
        // The cast requires j to return an e_2.
        e_2 result = (e_2) next;
        Executor executor = TaskExecutors.a;
        result.e(executor, saveCallbacks);
        return result;
    }
}
