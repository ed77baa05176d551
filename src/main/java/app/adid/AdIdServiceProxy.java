/*
 * Implements AdIdService on AdIdBinderProxy: each method builds a request, sends it with its own
 * transaction code (1 for getId, 2 for setOptOut, 6 for isLimitAdTrackingEnabled), reads one value
 * from the reply and recycles it. A RemoteException or runtime exception from the transaction
 * reaches the caller unchanged.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends AdIdBinderProxy implements AdIdService {

    //region コンストラクタ
    public AdIdServiceProxy(IBinder binder) {
        super(binder);
    }
    //endregion

    //region interface AdIdService
    @Override
    public final boolean setOptOut(boolean optOut) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeInt(1); // always 1; the argument is not sent
        Parcel reply = transact(2, data);
        // The reply int maps to a boolean: 0 gives false, any other value gives true.
        boolean result = 0 != reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel reply = transact(6, newRequestParcel());
        boolean result = 0 != reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        // The reply is recycled only after the string is read, and the returned String does not
        // depend on the parcel.
        android.os.Parcel reply = transact(1, newRequestParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }
    //endregion
}
