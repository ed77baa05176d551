// Stands in for the Flurry SDK's internal error report data.
package analytics.flurry;

import java.util.List;
import java.util.Map;

public final class ErrorReport {
    public final String type;
    public final long timestamp;
    public final String message;
    public final String errorClass;
    public final Throwable throwable;
    public final Map<String, String> context;
    public final Object params;
    public final List<TimestampedLabel> breadcrumbs;

    public ErrorReport(String type, long timestamp, String message, String errorClass, Throwable throwable,
                       Map<String, String> context, Object params, List<TimestampedLabel> breadcrumbs) {
        this.type = type;
        this.timestamp = timestamp;
        this.message = message;
        this.errorClass = errorClass;
        this.throwable = throwable;
        this.context = context;
        this.params = params;
        this.breadcrumbs = breadcrumbs;
    }

    @Override
    public String toString() {
        return type + " " + errorClass + " " + message;
    }
}
