// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

public class cd {
    public static Object w = new Object();
}
