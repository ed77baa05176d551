// Stand-in for com.google.android.gms.internal.ads.y1_2 of the Google Mobile Ads SDK: the byte-array input of
// a data source.
package com.google.android.gms.internal.ads;

public class y1_2 {
    public final byte[] data;

    public y1_2(byte[] data) {
        this.data = data;
    }
}
