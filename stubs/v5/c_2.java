// Stands in for Play services' telemetry client API holder (obfuscated v5.c_2).
package v5;

public final class c_2 {
    public static final com.google.android.gms.common.api.a_2<t5.j_2> k = new com.google.android.gms.common.api.a_2<>("ClientTelemetry.API");

    private c_2() {
    }
}
