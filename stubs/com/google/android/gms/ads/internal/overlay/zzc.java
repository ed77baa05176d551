// Stands in for the ad SDK's internal overlay launch info.
package com.google.android.gms.ads.internal.overlay;

public class zzc {
    public boolean j;
    public Object i;
}
