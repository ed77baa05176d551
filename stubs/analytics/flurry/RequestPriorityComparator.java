// Stands in for the Flurry SDK's internal request ordering: all requests share one priority.
package analytics.flurry;

import java.util.Comparator;

public final class RequestPriorityComparator implements Comparator<Runnable> {
    @Override
    public int compare(Runnable a, Runnable b) {
        return 0;
    }
}
