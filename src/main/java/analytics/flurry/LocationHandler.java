/*
 * Callback that wraps a LocationStatus's GPS flag, network flag and location, with -1 as the first
 * argument, in a LocationMessage and posts it.
 */
package analytics.flurry;

public final class LocationHandler implements Callback {
    @Override
    public final void handle(Object obj) {
        LocationStatus status = (LocationStatus) obj;
        com.flurry.sdk.p2_2 report = new com.flurry.sdk.p2_2(-1, status.gpsEnabled, status.networkEnabled, status.location);
        LocationMessage message = new LocationMessage(report);
        com.flurry.sdk.c1_2.a().b(message);
        "LocationProvider".concat(String.valueOf(status));
    }
}
