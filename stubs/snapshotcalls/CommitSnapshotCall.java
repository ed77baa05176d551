// Stand-in for Play Games' commit-and-close call (obfuscated snapshotcalls.CommitSnapshotCall): the
// snapshot to commit and its metadata change.
package snapshotcalls;

import com.google.android.gms.games.snapshot.Snapshot;

import snapshotmeta.MetadataChange;

public final class CommitSnapshotCall {
    public final Snapshot snapshot;
    public final MetadataChange change;

    public CommitSnapshotCall(Snapshot snapshot, MetadataChange change) {
        this.snapshot = snapshot;
        this.change = change;
    }
}
