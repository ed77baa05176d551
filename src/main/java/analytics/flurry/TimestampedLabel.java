/*
 * Label paired with a millisecond timestamp. toString formats the time, appends ": ", and passes
 * that with the label and a newline to androidx.activity.b_2.a.
 */
package analytics.flurry;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimestampedLabel {
    /**
     * Locale.US fixes the formatting locale, and the Z pattern prints the default time zone's
     * offset, such as +0000.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    public String label;
    public long timestamp;

    public TimestampedLabel(String label, long timestamp) {
        this.label = label;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        return androidx.activity.b_2.a(new StringBuilder().append(dateFormat.format(Long.valueOf(timestamp))).append(": "), label, "\n");
    }
}
