// Stand-in for Google Mobile Ads SDK internals: td is the SDK's service locator.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class td {
    public static td c;

    public final int a;

    public td(int kind) {
        this.a = kind;
    }

    public void s(Context context, Object options) {
    }
}
