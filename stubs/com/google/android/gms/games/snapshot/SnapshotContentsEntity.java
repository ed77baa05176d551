// Stand-in for Play Games' SnapshotContentsEntity: the contents of an open snapshot (field a, cleared
// once closed); V0 writes, U0 reads (the obfuscated writeBytes / readFully).
package com.google.android.gms.games.snapshot;

import com.google.android.gms.drive.Contents;

import java.io.IOException;

public final class SnapshotContentsEntity implements SnapshotContents {
    public Contents a;

    public SnapshotContentsEntity(Contents contents) {
        this.a = contents;
    }

    public boolean V0(byte[] content) {
        return writeBytes(content);
    }

    public byte[] U0() throws IOException {
        return readFully();
    }

    @Override
    public byte[] readFully() throws IOException {
        if (a == null) throw new IOException("Snapshot already closed");
        return a.bytes == null ? new byte[0] : a.bytes.clone();
    }

    @Override
    public boolean writeBytes(byte[] content) {
        if (a == null) throw new IllegalStateException("Snapshot already closed");
        a.bytes = content.clone();
        return true;
    }

    @Override
    public boolean isClosed() {
        return a == null;
    }
}
