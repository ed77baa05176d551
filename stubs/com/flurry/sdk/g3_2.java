// Stands in for the Flurry SDK's internal global-context accessor (none kept here).
package com.flurry.sdk;

import java.util.Collections;
import java.util.Map;

public final class g3_2 {
    private g3_2() {
    }

    public static Map<String, String> a() {
        return Collections.emptyMap();
    }
}
