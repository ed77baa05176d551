// Stand-in for com.google.android.gms.internal.ads.dd of the Google Mobile Ads SDK: a data source that reads
// a byte array (with its length) over another source.
package com.google.android.gms.internal.ads;

public class dd extends z1_2 {
    public final y1_2 input;
    public final int length;
    public final z1_2 source;

    public dd(y1_2 input, int length, z1_2 source) {
        this.input = input;
        this.length = length;
        this.source = source;
    }
}
