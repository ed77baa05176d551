// Stand-in for com.google.android.gms.internal.ads.w9_2 of the Google Mobile Ads SDK: a mediation adapter's
// holder of the adapter object and its banner view.
package com.google.android.gms.internal.ads;

import android.view.View;

public class w9_2 {
    public Object a;
    public View e;
}
