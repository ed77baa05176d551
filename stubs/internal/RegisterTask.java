// Stands in for the measurement SDK's internal task registering a listener once the service exists.
package internal;

public final class RegisterTask implements Runnable {
    public final MeasurementSession session;
    public final ListenerWrapper listener;

    public RegisterTask(MeasurementSession session, ListenerWrapper listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void run() {
        MeasurementService service = session.service;
        if (service == null) {
            android.util.Log.d("FA", "no measurement service, listener kept locally");
            return;
        }
        try {
            service.registerOnMeasurementEventListener(listener);
        } catch (android.os.RemoteException e) {
            android.util.Log.w("FA", "listener registration failed", e);
        }
    }
}
