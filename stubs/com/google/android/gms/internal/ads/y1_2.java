// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

public class y1_2 {
    public final byte[] data;

    public y1_2(byte[] data) {
        this.data = data;
    }
}
