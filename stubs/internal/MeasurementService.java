// Stands in for the measurement SDK's remote service interface.
package internal;

import android.os.RemoteException;

public interface MeasurementService {
    void registerOnMeasurementEventListener(ListenerWrapper listener) throws RemoteException;
}
