// Stands in for the Flurry SDK's internal identifiers data.
package com.flurry.sdk;

import java.util.Map;

public final class s2_2 {
    public final Map<h_2, String> a;
    public final boolean b;

    public s2_2(Map<h_2, String> ids, boolean enabled) {
        this.a = ids;
        this.b = enabled;
    }

    @Override
    public String toString() {
        return "ids " + a + " " + b;
    }
}
