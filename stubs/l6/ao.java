// Stand-in for Google Mobile Ads SDK internals: l6.ao holds the SDK's main-thread handler.
package l6;

import android.os.Handler;
import android.os.Looper;

public class ao {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
