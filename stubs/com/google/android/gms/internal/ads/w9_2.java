// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

import android.view.View;

public class w9_2 {
    public Object a;
    public View e;
}
