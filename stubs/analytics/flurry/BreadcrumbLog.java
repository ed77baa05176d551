// Stands in for the Flurry SDK's internal breadcrumb list.
package analytics.flurry;

import java.util.ArrayList;
import java.util.List;

public final class BreadcrumbLog {
    private final List<TimestampedLabel> entries = new ArrayList<>();

    public synchronized List<TimestampedLabel> getEntries() {
        return new ArrayList<>(entries);
    }
}
