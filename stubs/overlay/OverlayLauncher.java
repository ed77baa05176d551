// Stands in for the ad SDK's internal overlay launcher: starts the given intent, if any.
package overlay;

import android.content.Context;
import android.content.Intent;

public final class OverlayLauncher {
    public static boolean launch(Context context, com.google.android.gms.ads.internal.overlay.zzc info, Object listener, Object status) {
        if (info == null || !(info.i instanceof Intent)) {
            return false;
        }
        com.google.android.gms.ads.internal.util.i_2.m(context, (Intent) info.i);
        return true;
    }
}
