// Stands in for the Flurry SDK's internal locked report module: handles a report under its lock.
package com.flurry.sdk;

import analytics.flurry.ReportSettings;
import java.util.concurrent.locks.ReentrantLock;

public class s1_2 {
    public final ReentrantLock j = new ReentrantLock();

    public static void k(s1_2 owner, ReportSettings settings) {
        android.util.Log.d("Flurry", "report " + settings.getSessionId());
    }
}
