// Stands in for the Flurry SDK's internal session report message.
package com.flurry.sdk;

public final class u2_2 {
    public final v2_2 a;

    public u2_2(v2_2 report) {
        this.a = report;
    }

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
