// Stands in for Play Games' client (obfuscated g6.g_2); there is no service to bind here.
package g6;

public class g_2 extends com.google.android.gms.common.internal.b_2 {
    @Override
    public Object v() {
        throw new IllegalStateException("Not connected");
    }
}
