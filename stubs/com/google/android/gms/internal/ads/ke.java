// Stand-in for com.google.android.gms.internal.ads.ke of the Google Mobile Ads SDK: the ad web view's bridge
// that sends a named message with its payload.
package com.google.android.gms.internal.ads;

import java.util.Map;

public class ke {
    public Bridge b;

    public interface Bridge {
        void d(String name, Map<String, ?> payload);
    }
}
