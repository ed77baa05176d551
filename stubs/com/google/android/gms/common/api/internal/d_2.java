// Stands in for Play services' RemoteCall (obfuscated d_2): runs a call on a client, completing the task source.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

public interface d_2 {
    void g(Object client, Object taskSource) throws RemoteException;
}
