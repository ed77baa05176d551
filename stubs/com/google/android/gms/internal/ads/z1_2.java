// Stand-in for com.google.android.gms.internal.ads.z1_2 of the Google Mobile Ads SDK: a data source of the ad
// player.
package com.google.android.gms.internal.ads;

public class z1_2 {
}
