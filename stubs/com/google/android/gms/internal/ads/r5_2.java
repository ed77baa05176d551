// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface r5_2 {
    String c() throws RemoteException;
}
