// Stand-in for Google Mobile Ads SDK internals: zd is the initialisation status (an empty adapter status map).
package com.google.android.gms.internal.ads;

import java.util.HashMap;
import java.util.Map;

public class zd implements x4.b_2 {
    public final Object a;

    public zd(Object owner) {
        this.a = owner;
    }

    @Override
    public Map<String, x4.a_2> f() {
        return new HashMap<>();
    }
}
