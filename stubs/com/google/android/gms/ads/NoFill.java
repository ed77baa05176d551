// Stand-in for the Google Mobile Ads SDK: posts a load callback's "no fill" answer on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    private NoFill() {}

    public interface Target {
        void onAdFailedToLoad(LoadAdError error);
    }

    public static void post(final Target target) {
        new Handler(Looper.getMainLooper()).post(() -> target.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
