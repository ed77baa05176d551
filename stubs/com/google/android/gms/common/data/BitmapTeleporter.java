// Stand-in for Google Play services' BitmapTeleporter: carries a bitmap (the snapshot cover image).
package com.google.android.gms.common.data;

import android.graphics.Bitmap;

public class BitmapTeleporter {
    public final Bitmap bitmap;

    public BitmapTeleporter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
