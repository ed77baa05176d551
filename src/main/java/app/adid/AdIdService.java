/*
 * Declares the three calls the advertising-id service offers over Binder; AdIdServiceProxy carries
 * out each one as a raw transaction.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {

    boolean setOptOut(boolean optOut) throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    String getId() throws RemoteException;
}
