// Stands in for the Flurry SDK's internal location data.
package com.flurry.sdk;

import android.location.Location;

public final class p2_2 {
    public final int a;
    public final boolean b;
    public final boolean c;
    public final Location d;

    public p2_2(int accuracy, boolean gpsEnabled, boolean networkEnabled, Location location) {
        this.a = accuracy;
        this.b = gpsEnabled;
        this.c = networkEnabled;
        this.d = location;
    }

    @Override
    public String toString() {
        return "location " + a + " " + b + " " + c + " " + d;
    }
}
