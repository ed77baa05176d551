// Stands in for the Flurry SDK's internal analytics state (streaming off).
package analytics.flurry;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AnalyticsState {
    private static final AnalyticsState INSTANCE = new AnalyticsState();

    public final Settings settings = new Settings();

    public static AnalyticsState getInstance() {
        return INSTANCE;
    }

    public static final class Settings {
        public final AtomicBoolean streamingEnabled = new AtomicBoolean(false);
    }
}
