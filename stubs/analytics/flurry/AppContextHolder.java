// Stands in for the Flurry SDK's internal holder of the application context.
package analytics.flurry;

import android.content.Context;

public final class AppContextHolder {
    public static Context context;
    public static Context appContext;

    private AppContextHolder() {
    }
}
