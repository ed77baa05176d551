// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface n9_2 {
    void l3(Object error) throws RemoteException;

    void s4(int code, String message) throws RemoteException;

    void p0(int code) throws RemoteException;

    void z() throws RemoteException;
}
