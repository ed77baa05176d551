// Stand-in for com.google.android.gms.internal.ads.ge of the Google Mobile Ads SDK: the callback run when no
// JavaScript engine can be had.
package com.google.android.gms.internal.ads;

public interface ge {
    void zza_4();
}
