// Stands in for the open-measurement SDK's ad session, as far as volume publishing goes.
package sessions;

public class VolumeListener {
    public final StatePublisher statePublisher = new StatePublisher();

    public static class StatePublisher {
        public void onVolumeChanged(float volume) {
            android.util.Log.d("OMSDK", "volume " + volume);
        }
    }
}
