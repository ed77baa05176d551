// Stand-in for com.google.android.gms.internal.ads.zzbtk of the Google Mobile Ads SDK: the error with a
// message that a load fails with when no JavaScript engine can be had.
package com.google.android.gms.internal.ads;

public class zzbtk extends zzhz {
    public final String message;

    public zzbtk(String message) {
        this.message = message;
    }
}
