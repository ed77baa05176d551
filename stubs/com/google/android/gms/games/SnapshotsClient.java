// Stand-in for Play Games' SnapshotsClient and its DataOrConflict / SnapshotConflict results.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;

public abstract class SnapshotsClient extends gamesapi.GamesApiClient {

    public static final class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        public DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    /**
     * Play Games' SnapshotConflict also carries a conflict id and resolution contents; this stub
     * keeps only the two snapshots.
     */
    public static final class SnapshotConflict {
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        public SnapshotConflict(Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
