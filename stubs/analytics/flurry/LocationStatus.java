// Stands in for the Flurry SDK's internal location provider state.
package analytics.flurry;

import android.location.Location;

public class LocationStatus {
    public boolean gpsEnabled;
    public boolean networkEnabled;
    public Location location;

    @Override
    public String toString() {
        return gpsEnabled + " " + networkEnabled + " " + location;
    }
}
