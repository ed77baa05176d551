/*
 * One class serves two jobs, chosen by the constructor, and each method casts target and argument
 * to that constructor's types. With an EventUploader and a Map, call records every entry as
 * dropped. With a SnapshotAdapter and text, onSuccess writes the text into the resolved snapshot
 * and sets a new description and cover image. It then asks SnapshotCoordinator to close the
 * snapshot's name and passes a SnapshotCommitStep, carrying the snapshot and metadata change, to
 * the task from close. Failures go to two SaveCallbacks, kinds 3 and 4.
 */
package app.zenvadex;

import android.graphics.Bitmap;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import app.sync.SyncGuard;
import app.transport.DroppedEvent;
import app.upload.EventUploader;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import snapshotmeta.MetadataChange;
import tasks.OnSuccessListener;

public final class SaveContinuation implements OnSuccessListener, SyncGuard.CriticalSection {
    /**
     * Holds the first constructor argument; its type decides whether call or onSuccess may run.
     */
    public final Object target;
    public final Object argument;

    public SaveContinuation(EventUploader eventUploader, Map map) {
        this.target = eventUploader;
        this.argument = map;
    }

    public SaveContinuation(SnapshotAdapter snapshotAdapter, String fileContent) {
        this.target = snapshotAdapter;
        this.argument = fileContent;
    }

    @Override
    public Object call() {
        EventUploader eventUploader = (EventUploader) this.target;
        Map map = (Map) this.argument;
        eventUploader.getClass();
        // Keys must be Strings and values Integers. Each value is unboxed and passed as the int
        // argument to recordDropped, with reason INVALID_PAYLOD and the key as the name.
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            eventUploader.metricsStore.recordDropped(((Integer) entry.getValue()).intValue(), DroppedEvent.DropReason.INVALID_PAYLOD, (String) entry.getKey());
        }
        return null;
    }

    @Override
    public void onSuccess(Object object) {
        SnapshotAdapter snapshotAdapter = (SnapshotAdapter) this.target;
        String fileContent = (String) this.argument;
        SnapshotsClient.DataOrConflict dataOrConflict = (SnapshotsClient.DataOrConflict) object;
        Intrinsics.checkNotNullParameter(snapshotAdapter, "this$0");
        Intrinsics.checkNotNullParameter(fileContent, "$fileContent");
        try {
            Intrinsics.checkNotNullExpressionValue(dataOrConflict, "snapshotDataOrConflict");
            Snapshot resolveSnapshot = snapshotAdapter.resolveSnapshot(dataOrConflict);
            SnapshotContentsEntity snapshotContentsEntity = (SnapshotContentsEntity) resolveSnapshot.M0();
            // The text is encoded as UTF-8 before it is handed to V0; SyncWatcherCallback decodes
            // loaded bytes with UTF-8 too.
            byte[] bytes = fileContent.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            snapshotContentsEntity.V0(bytes);
            // Each save sets a new 2x2 ARGB_8888 bitmap as the cover image; its pixels are left at
            // their default transparent value.
            Bitmap coverImage = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            BitmapTeleporter bitmapTeleporter = new BitmapTeleporter(coverImage);
            // The description holds the current local time in Date.toString form.
            String description = "Modified data at: " + Calendar.getInstance().getTime();
            MetadataChange snapshotMetadataChangeEntity = new SnapshotMetadataChangeEntity(description, null, bitmapTeleporter, null, null);
            SnapshotCoordinator snapshotCoordinator = SnapshotCoordinator.instance;
            SnapshotsClient client = snapshotAdapter.snapshotsClient;
            snapshotCoordinator.getClass();
            // The close is keyed by the name read through y0().L0(). It only succeeds if
            // SnapshotTask registered that same name when opening; otherwise close fails with
            // "already closed".
            String uniqueName = resolveSnapshot.y0().L0();
            snapshotCoordinator.close(uniqueName).j(new SnapshotCommitStep(snapshotCoordinator, client, resolveSnapshot, snapshotMetadataChangeEntity, uniqueName)).d(new SaveCallbacks(snapshotAdapter, 3)).f(new SaveCallbacks(snapshotAdapter, 4));
        } catch (SnapshotAdapter.SnapshotException snapshotException) {
            snapshotAdapter.reportError(snapshotException, "saveSnapshot() illegal state error.", false);
            snapshotAdapter.gameServices.signalSaveCloud(false);
        }
    }
}
