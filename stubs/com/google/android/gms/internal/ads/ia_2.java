// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface ia_2 {
    void g(Object error) throws RemoteException;

    void b(String error) throws RemoteException;

    void q3(Object nativeAd) throws RemoteException;
}
