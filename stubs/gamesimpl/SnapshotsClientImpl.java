// Stand-in for Play Games' SnapshotsClient implementation (obfuscated gamesimpl.SnapshotsClientImpl).
// Keeps the saved games of each account as files in the app's files (snapshots/<account>/<name>):
// open (OpenSnapshotCall) hands out the stored bytes (creating an empty file when asked), commit
// (CommitSnapshotCall) stores the written bytes, any other call (discard) closes without storing. A
// commit of a snapshot opened before the file last changed is kept beside it (<name>.conflict), and
// the next open answers with the conflict; committing either side of it resolves it.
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import gamesapi.OpenSnapshotCall;
import snapshotcalls.CommitSnapshotCall;

public final class SnapshotsClientImpl extends SnapshotsClient {
    public final Activity activity;
    public final f6.a_2 options;

    public SnapshotsClientImpl(Activity activity, f6.a_2 options) {
        this.activity = activity;
        this.options = options;
    }

    private File file(String name) {
        return new File(activity.getFilesDir(), "snapshots/" + options.account.getId() + "/" + name);
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Task execute(Object call) {
        // The task is completed before execute returns, whereas Play Games completes it later,
        // after its service call.
        e_2 task = new e_2();
        try {
            synchronized (SnapshotsClientImpl.class) {
                if (call instanceof OpenSnapshotCall) {
                    OpenSnapshotCall open = (OpenSnapshotCall) call;
                    File file = file(open.name);
                    File conflict = file(open.name + ".conflict");
                    if (!file.exists() && open.createIfNotFound) {
                        file.getParentFile().mkdirs();
                        write(file, new byte[0]);
                    }
                    if (!file.exists()) {
                        task.u(new com.google.android.gms.common.api.ApiException(
                                new com.google.android.gms.common.api.Status(26504, "SNAPSHOT_NOT_FOUND")));
                    } else if (conflict.exists()) {
                        task.t(new SnapshotsClient.DataOrConflict<Snapshot>(null, new SnapshotsClient.SnapshotConflict(
                                new OpenSnapshot(open.name, file), new OpenSnapshot(open.name, conflict))));
                    } else {
                        task.t(new SnapshotsClient.DataOrConflict<Snapshot>(new OpenSnapshot(open.name, file), null));
                    }
                } else if (call instanceof CommitSnapshotCall) {
                    OpenSnapshot snapshot = (OpenSnapshot) ((CommitSnapshotCall) call).snapshot;
                    SnapshotContentsEntity contents = snapshot.contents;
                    if (contents.isClosed()) throw new IllegalStateException("Snapshot already closed");
                    File file = file(snapshot.metadata.name);
                    File conflict = file(snapshot.metadata.name + ".conflict");
                    // opened before the file changed, and not from a conflict: the commit is the conflicting side
                    boolean stale = file.lastModified() != snapshot.metadata.modified && !snapshot.fromConflict;
                    write(stale ? conflict : file, contents.a.bytes);
                    if (!stale) conflict.delete();
                    contents.a = null;
                    task.t(new Metadata(snapshot.metadata.name, file.lastModified()));
                } else {
                    // Completes with null and leaves the contents open, whereas Play Games'
                    // discardAndClose closes them.
                    task.t(null);
                }
            }
        } catch (IOException | RuntimeException e) {
            task.u(e);
        }
        return task;
    }

    private static final class Metadata implements SnapshotMetadata {
        private final String name;
        private final long modified;

        Metadata(String name, long modified) {
            this.name = name;
            this.modified = modified;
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
    }

    private final class OpenSnapshot implements Snapshot {
        private final Metadata metadata;
        private final SnapshotContentsEntity contents;
        private final boolean fromConflict;

        OpenSnapshot(String name, File file) throws IOException {
            this.metadata = new Metadata(name, file.lastModified());
            this.contents = new SnapshotContentsEntity(new Contents(read(file)));
            this.fromConflict = file(name + ".conflict").exists();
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
    }
}
