// Stands in for the ad SDK's internal one-argument callback.
package com.google.android.gms.internal.ads;

public interface de {
    void a_6(Object value);
}
