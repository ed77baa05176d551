// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

public class zzbtk extends zzhz {
    public final String message;

    public zzbtk(String message) {
        this.message = message;
    }
}
