// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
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
