// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

public interface ge {
    void zza_4();
}
