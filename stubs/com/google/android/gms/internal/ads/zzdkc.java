// Stand-in for com.google.android.gms.internal.ads.zzdkc of the Google Mobile Ads SDK: the exception a failed
// full-screen show is thrown as.
package com.google.android.gms.internal.ads;

public class zzdkc extends Exception {
    public zzdkc(Throwable cause) {
        super(cause);
    }
}
