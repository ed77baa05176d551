// Stands in for Play services' telemetry service proxy (obfuscated v5.a_2).
package v5;

import android.os.IBinder;

public class a_2 extends p6.a_2 {
    public a_2(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
