// Stand-in for com.google.android.gms.internal.ads.zzezv of the Google Mobile Ads SDK: the exception an
// adapter's failed show call is wrapped in.
package com.google.android.gms.internal.ads;

public class zzezv extends Exception {
    public zzezv(Throwable cause) {
        super(cause);
    }
}
