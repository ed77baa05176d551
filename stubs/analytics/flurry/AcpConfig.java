// Stands in for the Flurry SDK's internal consent setting.
package analytics.flurry;

public class AcpConfig {
    public boolean enabled;
}
