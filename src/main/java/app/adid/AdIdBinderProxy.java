/*
 * Wraps an IBinder for raw calls to the advertising-id service: newRequestParcel starts each
 * request with the service's interface token, and transact sends it and hands back the reply.
 * Subclasses build typed calls on these two steps, and the caller owns the returned reply and must
 * recycle it.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings("WeakerAccess")
public class AdIdBinderProxy implements IInterface {

    //region インスタンスプロパティ
    public final IBinder binder;
    //endregion

    //region コンストラクタ
    public AdIdBinderProxy(IBinder binder) {
        this.binder = binder;
    }
    //endregion

    //region インスタンスメソッド
    public final Parcel newRequestParcel() {
        // The interface token goes first so the receiving side can check the request is meant for
        // this interface; callers append their arguments after it.
        Parcel myData = Parcel.obtain();
        myData.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return myData;
    }

    public final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes a blocking two-way call; readException then rethrows any exception the
            // service wrote at the head of the reply.
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException localRuntimeException) {
            // The reply is recycled here because the caller never receives it on failure; finally
            // recycles the request in every case, so callers must not touch it after this call.
            reply.recycle();
            throw localRuntimeException;
        } finally {
            data.recycle();
        }
        return reply;
    }
    //endregion

    //region interface IInterface
    @Override
    public final IBinder asBinder() {
        return binder;
    }
    //endregion
}
