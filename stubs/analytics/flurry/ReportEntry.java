// Stands in for the Flurry SDK's internal report entry value.
package analytics.flurry;

public class ReportEntry {
}
