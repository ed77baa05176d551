// Stand-in for com.google.android.gms.internal.ads.n9_2 of the Google Mobile Ads SDK: the remote listener of
// a mediation adapter (errors, banner loaded).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface n9_2 {
    void l3(Object error) throws RemoteException;

    void s4(int code, String message) throws RemoteException;

    void p0(int code) throws RemoteException;

    void z() throws RemoteException;
}
