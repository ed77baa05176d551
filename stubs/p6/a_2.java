// Stands in for Play services' base service proxy (obfuscated p6.a_2): a is the remote binder, b its interface token.
package p6;

import android.os.IBinder;

public class a_2 {
    public final IBinder a;
    public final String b;

    public a_2(IBinder remote, String descriptor) {
        this.a = remote;
        this.b = descriptor;
    }
}
