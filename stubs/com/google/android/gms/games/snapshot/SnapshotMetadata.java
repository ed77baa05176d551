// Stand-in for Play Games' SnapshotMetadata: unique name (obfuscated L0()) and last-modified time.
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
    String L0();

    String getUniqueName();

    long getLastModifiedTimestamp();
}
