// Stand-in for Flurry's internal logger (obfuscated analytics.flurry.SdkLogger): log(priority, tag,
// message) writes to android.util.Log at the given priority (2 = VERBOSE ... 6 = ERROR).
package analytics.flurry;

import android.util.Log;

public final class SdkLogger {
    private SdkLogger() {
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
