// Stands in for the ad SDK's internal zzhz value.
package com.google.android.gms.internal.ads;

public class zzhz {
}
