// Stands in for the ad SDK's internal remote callback (obfuscated ib).
package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.RemoteException;
import java.util.List;

public interface ib {
    void k0(List<Uri> uris) throws RemoteException;

    void b(String error) throws RemoteException;
}
