// Stands in for the open-measurement SDK's device volume state: last volume and the session registry.
package tracking;

public class VolumeState implements app.volume.VolumeSink {
    public float volume;
    public SessionRegistry registry;
}
