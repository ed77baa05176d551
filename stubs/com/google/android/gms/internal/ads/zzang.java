// Stand-in for com.google.android.gms.internal.ads.zzang of the Google Mobile Ads SDK: the ad player's
// decoder counters.
package com.google.android.gms.internal.ads;

public class zzang {
}
