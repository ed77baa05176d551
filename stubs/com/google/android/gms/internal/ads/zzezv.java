// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

public class zzezv extends Exception {
    public zzezv(Throwable cause) {
        super(cause);
    }
}
