// Stands in for the ad SDK's internal listener of values such as zzhz (obfuscated wc).
package com.google.android.gms.internal.ads;

public interface wc {
    void c(Object value);
}
