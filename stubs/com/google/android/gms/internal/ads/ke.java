// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

import java.util.Map;

public class ke {
    public Bridge b;

    public interface Bridge {
        void d(String name, Map<String, ?> payload);
    }
}
