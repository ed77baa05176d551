// Stands in for the open-measurement SDK's volume normaliser type kept by VolumeObserver.
package analytics.flurry;

public interface VolumeNormalizer {
}
