// Stands in for the Flurry SDK's internal message carrying location data.
package analytics.flurry;

public final class LocationMessage {
    public final com.flurry.sdk.p2_2 report;

    public LocationMessage(com.flurry.sdk.p2_2 report) {
        this.report = report;
    }

    @Override
    public String toString() {
        return "LocationMessage " + report;
    }
}
