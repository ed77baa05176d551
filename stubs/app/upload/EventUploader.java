// Stand-in for Firebase transport's Uploader (obfuscated app.upload.EventUploader): its event store and
// its client-metrics store.
package app.upload;

import app.transport.DroppedEvent;

public class EventUploader {
    public interface EventStore {
        void markFailed(Iterable events);
    }

    public interface MetricsStore {
        void recordDropped(long count, DroppedEvent.DropReason reason, String logSource);
    }

    public final EventStore eventStore;
    public final MetricsStore metricsStore;

    public EventUploader(EventStore eventStore, MetricsStore metricsStore) {
        this.eventStore = eventStore;
        this.metricsStore = metricsStore;
    }
}
