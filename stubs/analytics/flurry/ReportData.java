// Stands in for the Flurry SDK's internal identifier event data.
package analytics.flurry;

import java.util.Map;

public class ReportData {
    public boolean enabled;
    public Map<com.flurry.sdk.h_2, String> values;
}
