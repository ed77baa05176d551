// Stand-in for Google Mobile Ads SDK internals: l6.re holds the SDK's flags.
package l6;

import android.content.Context;

public class re {
    public static final Object j3 = "gads:adapter_initialization:enabled";

    public static void a(Context context) {
    }
}
