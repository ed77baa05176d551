// Stands in for the ad SDK's internal utilities: starting an activity from an intent.
package com.google.android.gms.ads.internal.util;

import android.content.Context;
import android.content.Intent;

public final class i_2 {
    public static void m(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Throwable error) {
            android.util.Log.w("Ads", "could not start " + intent, error);
        }
    }
}
