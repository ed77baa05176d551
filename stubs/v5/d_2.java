// Stands in for Play services' telemetry client (obfuscated v5.d_2); there is no service to bind here.
package v5;

public class d_2 extends com.google.android.gms.common.internal.b_2 {
    @Override
    public Object v() {
        throw new IllegalStateException("Not connected");
    }
}
