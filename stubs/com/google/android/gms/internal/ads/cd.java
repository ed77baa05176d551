// Stand-in for com.google.android.gms.internal.ads.cd of the Google Mobile Ads SDK: holds the static w that
// app.config.TaggedHolder reads before it builds a data source.
package com.google.android.gms.internal.ads;

public class cd {
    public static Object w = new Object();
}
