// Stand-in for com.google.android.gms.internal.ads.ia_2 of the Google Mobile Ads SDK: the remote listener of
// a mediated native ad (error, message, loaded ad).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface ia_2 {
    void g(Object error) throws RemoteException;

    void b(String error) throws RemoteException;

    void q3(Object nativeAd) throws RemoteException;
}
