// Stands in for the Flurry SDK's internal report-entry data.
package com.flurry.sdk;

import analytics.flurry.ReportEntry;

public final class c2_2 {
    public final ReportEntry a;

    public c2_2(ReportEntry entry) {
        this.a = entry;
    }

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
