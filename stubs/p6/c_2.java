// Stands in for Play services' parcel helper whose class initialisation the telemetry call triggers.
package p6;

public final class c_2 {
    public static final int a = 0;

    private c_2() {
    }
}
