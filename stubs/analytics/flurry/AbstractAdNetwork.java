// Stands in for the Flurry SDK's internal value event data (value and its enabled flag).
package analytics.flurry;

public class AbstractAdNetwork {
    public String value;
    public boolean enabled;
}
