// Stand-in for Play Games' SnapshotsClient implementation (obfuscated gamesimpl.SnapshotsClientImpl).
// Keeps the saved games of each account in memory: open (OpenSnapshotCall) hands out the stored bytes
// (creating an empty file when asked), commit (CommitSnapshotCall) stores the written bytes, any other
// call (discard) closes without storing. Only reached when signed in, which the sign-in stand-in never is.
package gamesimpl;

import android.app.Activity;

import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.e_2;

import java.util.HashMap;
import java.util.Map;

import gamesapi.OpenSnapshotCall;
import snapshotcalls.CommitSnapshotCall;

public final class SnapshotsClientImpl extends SnapshotsClient {
    private static final Map<String, Stored> STORE = new HashMap<>();

    private static final class Stored {
        byte[] bytes;
        long modified;
        String description;
    }

    public final Activity activity;
    public final f6.a_2 options;

    public SnapshotsClientImpl(Activity activity, f6.a_2 options) {
        this.activity = activity;
        this.options = options;
    }

    private String key(String name) {
        String account = options.account != null ? options.account.getId() : null;
        return account + "/" + name;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Task execute(Object call) {
        e_2 task = new e_2();
        if (call instanceof OpenSnapshotCall) {
            OpenSnapshotCall open = (OpenSnapshotCall) call;
            Stored stored;
            synchronized (STORE) {
                stored = STORE.get(key(open.name));
                if (stored == null && open.createIfNotFound) {
                    stored = new Stored();
                    stored.bytes = new byte[0];
                    stored.modified = System.currentTimeMillis();
                    STORE.put(key(open.name), stored);
                }
            }
            if (stored == null) {
                task.u(new com.google.android.gms.common.api.ApiException(
                        new com.google.android.gms.common.api.Status(26504, "SNAPSHOT_NOT_FOUND")));
            } else {
                task.t(new SnapshotsClient.DataOrConflict<Snapshot>(
                        new OpenSnapshot(open.name, stored.modified, stored.description, stored.bytes), null));
            }
        } else if (call instanceof CommitSnapshotCall) {
            CommitSnapshotCall commit = (CommitSnapshotCall) call;
            Snapshot snapshot = commit.snapshot;
            SnapshotContentsEntity contents = (SnapshotContentsEntity) snapshot.M0();
            if (contents.isClosed()) {
                task.u(new IllegalStateException("Snapshot already closed"));
            } else {
                Stored stored = new Stored();
                stored.bytes = contents.a.bytes;
                stored.modified = System.currentTimeMillis();
                stored.description = commit.change != null ? commit.change.getDescription() : null;
                contents.a = null;
                synchronized (STORE) {
                    STORE.put(key(snapshot.y0().L0()), stored);
                }
                task.t(new Metadata(snapshot.y0().L0(), stored.modified, stored.description));
            }
        } else {
            task.t(null);
        }
        return task;
    }

    private static final class Metadata implements SnapshotMetadata {
        private final String name;
        private final long modified;
        private final String description;

        Metadata(String name, long modified, String description) {
            this.name = name;
            this.modified = modified;
            this.description = description;
        }

        @Override
        public String L0() {
            return name;
        }

        @Override
        public String getUniqueName() {
            return name;
        }

        @Override
        public long getLastModifiedTimestamp() {
            return modified;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    private static final class OpenSnapshot implements Snapshot {
        private final Metadata metadata;
        private final SnapshotContentsEntity contents;

        OpenSnapshot(String name, long modified, String description, byte[] bytes) {
            this.metadata = new Metadata(name, modified, description);
            this.contents = new SnapshotContentsEntity(new Contents(bytes == null ? new byte[0] : bytes.clone()));
        }

        @Override
        public SnapshotMetadata y0() {
            return metadata;
        }

        @Override
        public SnapshotContents M0() {
            return contents;
        }

        @Override
        public SnapshotMetadata getMetadata() {
            return metadata;
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return contents;
        }
    }
}
