// Stands in for the Flurry SDK's internal file-observer callback: runs its tasks in place.
package com.flurry.sdk;

public class y2_2 implements analytics.flurry.ObserverCallback {
    public void e(y0_2 task) {
        task.run();
    }
}
