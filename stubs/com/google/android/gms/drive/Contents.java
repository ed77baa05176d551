// Stand-in for Google Play services' Drive Contents: the bytes of a snapshot's file.
package com.google.android.gms.drive;

public final class Contents {
    public byte[] bytes;

    public Contents(byte[] bytes) {
        this.bytes = bytes;
    }
}
