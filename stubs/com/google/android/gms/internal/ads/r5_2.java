// Stand-in for com.google.android.gms.internal.ads.r5_2 of the Google Mobile Ads SDK: a remote object whose
// name (c) app.config.TaggedHolder reads.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface r5_2 {
    String c() throws RemoteException;
}
