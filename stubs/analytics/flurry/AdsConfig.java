// Stands in for the Flurry SDK's internal pair of configured values.
package analytics.flurry;

public class AdsConfig {
    public String primary;
    public String secondary;
}
