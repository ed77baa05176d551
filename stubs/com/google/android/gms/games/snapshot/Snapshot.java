// Stand-in for Play Games' Snapshot: metadata (obfuscated y0()) and contents (obfuscated M0()).
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotMetadata y0();

    SnapshotContents M0();

    SnapshotMetadata getMetadata();
}
