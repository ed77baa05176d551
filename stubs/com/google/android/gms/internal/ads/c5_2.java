// Stands in for the ad SDK's internal remote target receiving a pair of ids.
package com.google.android.gms.internal.ads;

public interface c5_2 {
    void Q3(String primary, String fallback);
}
