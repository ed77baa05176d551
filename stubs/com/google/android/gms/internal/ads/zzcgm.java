// Stand-in for com.google.android.gms.internal.ads.zzcgm of the Google Mobile Ads SDK: an adapter's version
// info, whose number (c) is compared to the version threshold.
package com.google.android.gms.internal.ads;

public class zzcgm {
    public int c;
}
