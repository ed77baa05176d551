// Stands in for the Flurry SDK's internal report module base: runs tasks in place and logs the reports it is given.
package com.flurry.sdk;

import analytics.flurry.ReportSettings;

public abstract class k1_2 {
    public final String name;
    public final g1_2 verifier;

    public k1_2(String name, g1_2 verifier) {
        this.name = name;
        this.verifier = verifier;
    }

    public abstract void k(ReportSettings settings);

    public void e(y0_2 task) {
        task.run();
    }

    public void o(ReportSettings settings) {
        android.util.Log.d("Flurry", name + " report " + settings.getSessionId());
    }
}
