// Stands in for the open-measurement SDK's volume receiver type that VolumeObserver publishes to.
package app.volume;

public interface VolumeSink {
}
