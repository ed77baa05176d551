// Stands in for the ad SDK's internal remote call callback.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface ah {
    void a_6(Object value) throws RemoteException;
}
